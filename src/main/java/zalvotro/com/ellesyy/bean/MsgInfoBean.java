/*
 * Parsed reply of one conversation: two avatars for the pair, and a list of messages that each say
 * by Type whose side they are on. Unlike the other reply beans it has setters, so rows read back
 * from the local table can be filled in the same shape.
 */
package zalvotro.com.ellesyy.bean;

import java.util.List;

/**
 * Reply of api/Home/getletterinfo/{id}: one conversation. FromImg is the partner's avatar, ToImg
 * mine; each message's Type is "To" (mine) or "From" (theirs). Also the rows of msginfotable.
 */
public class MsgInfoBean {

    private int ErrorCode;
    private String Message;
    private DataBean Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public DataBean getData() {
        return Data;
    }

    /**
     * Avatars are held once per conversation, not per message; a message takes its picture from
     * FromImg or ToImg according to its Type.
     */
    public static class DataBean {

        private String FromImg;
        private String ToImg;
        /**
         * Null when the reply omits Info; the messages keep the order the reply lists them in.
         */
        private List<InfoBean> Info;

        public String getFromImg() {
            return FromImg;
        }

        public void setFromImg(String FromImg) {
            this.FromImg = FromImg;
        }

        public String getToImg() {
            return ToImg;
        }

        public void setToImg(String ToImg) {
            this.ToImg = ToImg;
        }

        public List<InfoBean> getInfo() {
            return Info;
        }

        public void setInfo(List<InfoBean> Info) {
            this.Info = Info;
        }

        /**
         * One message of the conversation, with its numeric time, its display time, its text and
         * its side.
         */
        public static class InfoBean {

            private String AId;
            private String BCId;
            /**
             * A numeric time held as an int. CreateTimeDtr is a separate text form and is not
             * derived from it here, so setting one leaves the other unchanged.
             */
            private int CreateTime;
            private String CreateTimeDtr;
            private String Content;
            /**
             * Held as a string, so any value other than "To" or "From" is kept as it is and
             * belongs to neither side.
             */
            private String Type;

            public String getAId() {
                return AId;
            }

            public void setAId(String AId) {
                this.AId = AId;
            }

            public String getBCId() {
                return BCId;
            }

            public void setBCId(String BCId) {
                this.BCId = BCId;
            }

            public int getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(int CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getCreateTimeDtr() {
                return CreateTimeDtr;
            }

            public void setCreateTimeDtr(String CreateTimeDtr) {
                this.CreateTimeDtr = CreateTimeDtr;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            public String getType() {
                return Type;
            }

            public void setType(String Type) {
                this.Type = Type;
            }
        }
    }
}
