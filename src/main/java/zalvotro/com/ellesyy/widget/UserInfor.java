/*
 * Holds one user's profile in public mutable fields, several of them a numeric code paired with a
 * text field carrying the Cn suffix. Identity is the id alone: compareTo, equals and hashCode all
 * read only id. For that reason id must be non-null before objects are compared, hashed or sorted,
 * and two records with the same id count as one in sets and maps.
 */
package zalvotro.com.ellesyy.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfor implements Comparable<UserInfor> {
    public String id;
    public String Nickname;
    public String Headimg;
    public int Sex;//     1代表男生

    public String CityCn;
    public String Vip;
    /**
     * This is a raw list, and readers call toString on its elements, as FirstUserListAdapter does
     * with the first one.
     */
    public ArrayList Label;

    public int VipDays;
    public int MaritalStatus;
    public String MaritalStatusCn;
    public int BloodType;
    public String BloodTypeCn;
    public String Situation;
    public int Age;//年龄
    public String Introduction;//签名
    public int Weight;//   体重
    public int Height;
    public int SexType;

    public int Point;//积分
    public String PublicAlbumCount;
    public boolean Like;
    public String QQ;
    public String QQButtonText;
    public String Wechat;
    public String WechatButtonText;
    public String Mobile;
    public String MobileButtonText;
    public int City;
    public List<String> PublicAlbum;
    public List<String> PrivateAlbum;
    public String Expectation;
    public int Education;
    public String EducationCn;
    public Boolean HasBind;

    public String CareAbout;
    public String SendButtonText;
    public int MonthlyCost;
    public String MonthlyCostCn;
    public String SexTypeCn;
    public String SexAttitude;
    public HashMap<String, Boolean> PublicAlbumMap;
    public HashMap<String, Boolean> PrivateAlbumMap;

    public String ViewCount;
    public String OccupationCn;
    public int Occupation;
    public int PrivateAlbumCount;
    public int no;

    /**
     * Orders by id, so it returns 0 exactly for the same id, as equals does.
     */
    @Override
    public int compareTo(UserInfor another) {
        // Ids compare as strings, not numbers. For example, "10" sorts before "9" because '1'
        // precedes '9'.
        if (id.equals(another.id)) {
            return 0;
        } else {
            return id.compareTo(another.id);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Using getClass instead of instanceof means a subclass instance never equals a UserInfor,
        // even when the ids match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UserInfor other = (UserInfor) obj;
        return id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // This hashes id only, consistent with equals, and a null id throws NullPointerException
        // here.
        return this.id.hashCode();
    }

}
