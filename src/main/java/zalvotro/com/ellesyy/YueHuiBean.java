/*
 * Holds a response as plain data: an error code, a message and a list of entries, each with its
 * own fields, a list of image strings and one nested user record. There is no logic: every field
 * is private and is reached only through its getter and setter, which pass values and references
 * straight through without copying or checking. The nested classes are static, so each can be
 * created and filled on its own. Nothing ties related fields together, so keeping them consistent
 * is up to whoever fills the object.
 */
package zalvotro.com.ellesyy;

import java.util.List;

/**
 * A new instance starts with ErrorCode 0 and null Message and Data, so callers cannot tell an
 * unset object from one filled with those values.
 */
public class YueHuiBean {

    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int ErrorCode;
    private String Message;
    /**
     * Stays null until setData is called, so readers must check for null before iterating.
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

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Static, so it needs no YueHuiBean instance, and the list in Data can be built entry by
     * entry.
     */
    public static class DataBean {

        private String ID;
        private String CustomerID;
        private String Content;
        /**
         * Kept as a String rather than a number, so any arithmetic needs parsing first, and that
         * parse can fail on text that is not numeric.
         */
        private String Cost;
        private String CostCn;
        private int Num;
        private int Term;
        private String TermCn;
        private int Sex;
        private String SexCn;
        /**
         * Nothing checks that AgeStart is at most AgeEnd; both default to 0.
         */
        private int AgeStart;
        private int AgeEnd;
        private String City;
        private String CityCn;
        private String District;
        private String DistrictCn;
        /**
         * An int, so values above 2147483647 cannot be stored here.
         */
        private int CreateTime;
        private int StartTime;
        private int MemmberCount;
        /**
         * Null until setUserInfo is called; CustomerID above and UserInfo's own ID are separate
         * fields, and nothing keeps them equal.
         */
        private UserInfoBean UserInfo;
        private String guoqi;
        /**
         * A primitive boolean, so an absent value reads as false.
         */
        private boolean IsMe;
        private boolean IsBoming;
        /**
         * Null until set; the getter hands back the same list, not a copy.
         */
        private List<String> ImgList;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(String CustomerID) {
            this.CustomerID = CustomerID;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getCost() {
            return Cost;
        }

        public void setCost(String Cost) {
            this.Cost = Cost;
        }

        public String getCostCn() {
            return CostCn;
        }

        public void setCostCn(String CostCn) {
            this.CostCn = CostCn;
        }

        public int getNum() {
            return Num;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }

        public int getTerm() {
            return Term;
        }

        public void setTerm(int Term) {
            this.Term = Term;
        }

        public String getTermCn() {
            return TermCn;
        }

        public void setTermCn(String TermCn) {
            this.TermCn = TermCn;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public String getSexCn() {
            return SexCn;
        }

        public void setSexCn(String SexCn) {
            this.SexCn = SexCn;
        }

        public int getAgeStart() {
            return AgeStart;
        }

        public void setAgeStart(int AgeStart) {
            this.AgeStart = AgeStart;
        }

        public int getAgeEnd() {
            return AgeEnd;
        }

        public void setAgeEnd(int AgeEnd) {
            this.AgeEnd = AgeEnd;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getCityCn() {
            return CityCn;
        }

        public void setCityCn(String CityCn) {
            this.CityCn = CityCn;
        }

        public String getDistrict() {
            return District;
        }

        public void setDistrict(String District) {
            this.District = District;
        }

        public String getDistrictCn() {
            return DistrictCn;
        }

        public void setDistrictCn(String DistrictCn) {
            this.DistrictCn = DistrictCn;
        }

        public int getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(int CreateTime) {
            this.CreateTime = CreateTime;
        }

        public int getStartTime() {
            return StartTime;
        }

        public void setStartTime(int StartTime) {
            this.StartTime = StartTime;
        }

        public int getMemmberCount() {
            return MemmberCount;
        }

        public void setMemmberCount(int MemmberCount) {
            this.MemmberCount = MemmberCount;
        }

        public UserInfoBean getUserInfo() {
            return UserInfo;
        }

        public void setUserInfo(UserInfoBean UserInfo) {
            this.UserInfo = UserInfo;
        }

        public String getGuoqi() {
            return guoqi;
        }

        public void setGuoqi(String guoqi) {
            this.guoqi = guoqi;
        }

        /**
         * The getter name adds "is" to the field name IsMe, so JavaBeans-style introspection
         * reports the property as "isMe", not "IsMe".
         */
        public boolean isIsMe() {
            return IsMe;
        }

        public void setIsMe(boolean IsMe) {
            this.IsMe = IsMe;
        }

        public boolean isIsBoming() {
            return IsBoming;
        }

        public void setIsBoming(boolean IsBoming) {
            this.IsBoming = IsBoming;
        }

        /**
         * Callers that only read should still not change the returned list, since any change also
         * changes this entry.
         */
        public List<String> getImgList() {
            return ImgList;
        }

        public void setImgList(List<String> ImgList) {
            this.ImgList = ImgList;
        }

        /**
         * Shares the field names ID, Sex, City and CityCn with DataBean, but the two sets of
         * fields are separate, and neither class copies values from the other.
         */
        public static class UserInfoBean {

            private String ID;
            private String Nickname;
            private String Headimg;
            private int Sex;
            private int UserType;
            private int Age;
            private String City;
            private String CityCn;
            private int Height;
            private int Weight;
            private int Vip;
            private String Introduction;
            private int PrivateAlbumCount;
            /**
             * The wildcard element type means callers get Object elements and must check or cast
             * them before use.
             */
            private List<?> Label;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getNickname() {
                return Nickname;
            }

            public void setNickname(String Nickname) {
                this.Nickname = Nickname;
            }

            public String getHeadimg() {
                return Headimg;
            }

            public void setHeadimg(String Headimg) {
                this.Headimg = Headimg;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public int getUserType() {
                return UserType;
            }

            public void setUserType(int UserType) {
                this.UserType = UserType;
            }

            public int getAge() {
                return Age;
            }

            public void setAge(int Age) {
                this.Age = Age;
            }

            public String getCity() {
                return City;
            }

            public void setCity(String City) {
                this.City = City;
            }

            public String getCityCn() {
                return CityCn;
            }

            public void setCityCn(String CityCn) {
                this.CityCn = CityCn;
            }

            public int getHeight() {
                return Height;
            }

            public void setHeight(int Height) {
                this.Height = Height;
            }

            public int getWeight() {
                return Weight;
            }

            public void setWeight(int Weight) {
                this.Weight = Weight;
            }

            public int getVip() {
                return Vip;
            }

            public void setVip(int Vip) {
                this.Vip = Vip;
            }

            public String getIntroduction() {
                return Introduction;
            }

            public void setIntroduction(String Introduction) {
                this.Introduction = Introduction;
            }

            public int getPrivateAlbumCount() {
                return PrivateAlbumCount;
            }

            public void setPrivateAlbumCount(int PrivateAlbumCount) {
                this.PrivateAlbumCount = PrivateAlbumCount;
            }

            /**
             * Returns the stored list reference; with List<?>, only null can be added to it
             * through this type.
             */
            public List<?> getLabel() {
                return Label;
            }

            /**
             * Accepts a list of any element type and stores the reference as is, so a list the
             * caller changes later changes here too.
             */
            public void setLabel(List<?> Label) {
                this.Label = Label;
            }
        }
    }
}
