/*
 * Holds an author's id and text fields, all strings, plus a list of WorkInfoBean works; every
 * member is read-only through its getter.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;
import java.util.List;

public class AuthorInfoBean implements Serializable {
    /**
     * id is a string here, while some other beans use int ids, so comparing with those needs a
     * conversion such as Integer.parseInt, which throws on non-numeric text.
     */
    private String id;
    private String nickname;
    private String avatar;
    private String reg_type;
    private String signature;
    private String introduction;
    private String information;
    private List<WorkInfoBean> works;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReg_type() {
        return reg_type;
    }

    public String getSignature() {
        return signature;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getInformation() {
        return information;
    }

    public List<WorkInfoBean> getWorks() {
        return works;
    }
}
