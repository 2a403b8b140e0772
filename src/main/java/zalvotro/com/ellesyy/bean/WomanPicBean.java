/*
 * Parsed reply with an error code and a list of picture entries, each holding only a relative Url
 * to join onto BaseUrl.
 */
package zalvotro.com.ellesyy.bean;

import java.util.List;

/**
 * Reply of api/User/recommentpic: sample pictures, each Url relative to BaseUrl.
 */
public class WomanPicBean {

    private int ErrorCode;
    private List<DataBean> Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private String Url;

        public String getUrl() {
            return Url;
        }
    }
}
