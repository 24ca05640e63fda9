/*
 * A serializable pair of String fields, out_trade_no and paramStrs, with plain accessors; the
 * getter and setter names keep the underscores of out_trade_no, and nothing is checked or built
 * here.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class ZFBOrderEntity implements Serializable {
    private String out_trade_no;
    private String paramStrs;

    public String getParamStrs() {
        return paramStrs;
    }

    public void setParamStrs(String paramStrs) {
        this.paramStrs = paramStrs;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
