// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker): not the real library; only the members this app calls.
// The callbacks the app's screens extend; a cancelled pick calls nothing.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {
}
