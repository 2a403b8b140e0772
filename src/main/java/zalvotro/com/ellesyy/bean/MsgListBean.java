/*
 * Carries a message-list reply: an error code, a message and a list of DataBean entries. Each
 * entry holds an ID, head image, nickname, last content, last time, a text form of that time and a
 * count. The accessors only store and return values, with no conversion or checking.
 */
package zalvotro.com.ellesyy.bean;

import java.util.List;

public class MsgListBean {

    private int ErrorCode;
    private String Message;
    /**
     * Stays null until setData runs; getData returns the stored list itself, so changes made
     * through it show in this bean.
     */
    private List<DataBean> Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String ID;
        private String Headimg;
        private String NickName;
        private String LastContent;
        /**
         * LastTime and LastTimeStr are set separately, and nothing here derives one from the
         * other, so the two can disagree.
         */
        private int LastTime;
        private String LastTimeStr;
        /**
         * A plain int that defaults to 0 when never set.
         */
        private int Count;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getHeadimg() {
            return Headimg;
        }

        public void setHeadimg(String Headimg) {
            this.Headimg = Headimg;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getLastContent() {
            return LastContent;
        }

        public void setLastContent(String LastContent) {
            this.LastContent = LastContent;
        }

        public int getLastTime() {
            return LastTime;
        }

        public void setLastTime(int LastTime) {
            this.LastTime = LastTime;
        }

        public String getLastTimeStr() {
            return LastTimeStr;
        }

        public void setLastTimeStr(String LastTimeStr) {
            this.LastTimeStr = LastTimeStr;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }
    }
}
