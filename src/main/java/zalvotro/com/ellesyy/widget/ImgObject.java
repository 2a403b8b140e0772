/*
 * Pairs one image string with a nullable Blur flag.
 */
package zalvotro.com.ellesyy.widget;

public class ImgObject {
    public String Img;
    public Boolean Blur;//判断是否体验用户,是否能看到照片
}
