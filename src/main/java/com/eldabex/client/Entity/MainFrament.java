/*
 * Pairs a Fragment instance with a string tag so both can be passed around together; both start
 * null and are only stored and returned.
 */
package com.eldabex.client.Entity;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class MainFrament implements Serializable{
    private Fragment fragment;
    private String fragment_tag;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


    public String getFragment_tag() {
        return fragment_tag;
    }

    public void setFragment_tag(String fragment_tag) {
        this.fragment_tag = fragment_tag;
    }


}
