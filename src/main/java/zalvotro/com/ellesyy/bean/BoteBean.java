/*
 * Parsed reply holding an error code, a message and the list of notes; there are only getters, so
 * values come solely from the parsed JSON.
 */
package zalvotro.com.ellesyy.bean;

import java.util.List;

/**
 * Reply of api/Home/Noteslist: pop-up notes. Type 1 = in-app keyword in LinkUrl, 2 = web URL;
 * Sex 0/1, or 2 for everyone; Para such as "id=123".
 */
public class BoteBean {

    private int ErrorCode;
    private String Message;
    /**
     * Null when the reply has no Data key.
     */
    private List<DataBean> Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * One note. Fields the reply leaves out stay null, or 0 for the ints, so a note with no Type
     * is neither an in-app nor a web link.
     */
    public static class DataBean {

        private int Id;
        private int Type;
        private int Sex;
        private String Url;
        private String LinkUrl;
        private String Para;

        public int getId() {
            return Id;
        }

        public int getType() {
            return Type;
        }

        public int getSex() {
            return Sex;
        }

        public String getUrl() {
            return Url;
        }

        public String getLinkUrl() {
            return LinkUrl;
        }

        public String getPara() {
            return Para;
        }
    }
}
