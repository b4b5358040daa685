/*
 * Wraps a named type with its list of value-name options; in the sample, TypeName DReturnType
 * carries sixteen entries. The Values are out of order and skip numbers (3 is absent, 21 is
 * present), so look options up by Value, not by list position.
 */
package com.android.naveco.bean;

import java.util.ArrayList;

public class ClueReturnTypeResult {

    /**
     * TypeName : DReturnType
     * Model : [{"Value":1,"Name":"5天未联系"},{"Value":2,"Name":"提车未交款"},{"Value":14,"Name":"拒绝验车"},{"Value":4,"Name":"拒绝提车"},{"Value":5,"Name":"拒绝交款"},{"Value":15,"Name":"拒绝贷款"},{"Value":6,"Name":"购买其它车型"},{"Value":7,"Name":"购买本品牌车"},{"Value":8,"Name":"考虑中，下次再谈"},{"Value":9,"Name":"其他原因"},{"Value":10,"Name":"拒绝交定金"},{"Value":11,"Name":"未到店，且无联系方式"},{"Value":12,"Name":"拒绝保险"},{"Value":13,"Name":"拒绝用印"},{"Value":16,"Name":"拒绝上牌"},{"Value":21,"Name":"到店后未留联系方式"}]
     */

    public String TypeName;
    public ArrayList<ClueReturnTypeInfo> Model;

}
