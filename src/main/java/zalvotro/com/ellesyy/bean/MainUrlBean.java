/*
 * Parsed bootstrap reply whose only payload is the Android base URL, nested under Data.
 */
package zalvotro.com.ellesyy.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the bootstrap call api/BasicData/mainurl: the server base URL without its trailing "/".
 */
public class MainUrlBean {

    private int ErrorCode;
    private DataBean Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        /**
         * Gson fills this from either key spelling, so the server may send Androidurl or
         * androidurl.
         */
        @SerializedName(value = "Androidurl", alternate = {"androidurl"})
        private String Androidurl;

        public String getAndroidurl() {
            return Androidurl;
        }
    }
}
