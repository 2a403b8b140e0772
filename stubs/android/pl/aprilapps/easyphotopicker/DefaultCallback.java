// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker): not the real library; only the members this app calls.
// Leaves picking and errors to the subclass; a cancelled pick does nothing.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {
    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
