/*
 * Declares an empty fragment: a public no-argument constructor and nothing else.
 */
package com.altetor.phonecall.activity.fragment;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;

public class FragmentImg extends Fragment {


    @SuppressLint("ValidFragment")
    public FragmentImg() {
    }
}
