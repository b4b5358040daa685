/*
 * Plain holder for a signed-in user's session: a token with a numeric expiry value, user and
 * position ids, a loosely typed power value and integer function ids, all reached through getters
 * and setters with no checks or logic.
 */
package com.android.naveco.bean;

import java.util.List;

public class UserInfo {

    /**
     * Token : <token>
     * TokenExpiredDate : 1586930634
     * UserId : <user id>
     * UserPower : null
     * FuncIds : [1,2,5,6,8,10,11,13,51,52]
     * PositionId : <position id>
     */

    private String Token;
    private long TokenExpiredDate;
    private String UserId;
    /**
     * Typed as Object, so callers must check and cast whatever value was set; the sample above
     * shows it as null.
     */
    private Object UserPower;
    private String PositionId;
    /**
     * The setter stores and the getter returns the same list reference, so changes made through
     * either are shared; it stays null until set.
     */
    private List<Integer> FuncIds;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public long getTokenExpiredDate() {
        return TokenExpiredDate;
    }

    public void setTokenExpiredDate(long TokenExpiredDate) {
        this.TokenExpiredDate = TokenExpiredDate;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public Object getUserPower() {
        return UserPower;
    }

    public void setUserPower(Object UserPower) {
        this.UserPower = UserPower;
    }

    public List<Integer> getFuncIds() {
        return FuncIds;
    }

    public void setFuncIds(List<Integer> FuncIds) {
        this.FuncIds = FuncIds;
    }

    public String getPositionId() {
        return PositionId;
    }

    public void setPositionId(String PositionId) {
        this.PositionId = PositionId;
    }



}
