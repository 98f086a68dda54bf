/*
 * Stand-in for com.yanzhenjie:fragment (no registry this build reaches serves it), which the served
 * Album library's AlbumActivity extends: an activity that shows a stack of NoFragments in the
 * layout fragmentLayoutId() names, handing each fragment's result to the one that started it.
 */
package com.yanzhenjie.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CompatActivity extends AppCompatActivity {
    final List<NoFragment> stack = new ArrayList<>();

    protected abstract int fragmentLayoutId();

    /** Shows a new fragment of the class with the arguments on top of the stack. */
    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        try {
            T fragment = type.newInstance();
            fragment.setArguments(arguments);
            show(fragment);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void show(NoFragment fragment) {
        android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (!stack.isEmpty()) {
            t.hide(stack.get(stack.size() - 1));
        }
        stack.add(fragment);
        t.add(fragmentLayoutId(), fragment).commitAllowingStateLoss();
    }

    /** Takes the fragment off the stack; the one below it gets its result, or the activity ends. */
    void close(NoFragment fragment) {
        stack.remove(fragment);
        android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction().remove(fragment);
        if (stack.isEmpty()) {
            t.commitAllowingStateLoss();
            finish();
            return;
        }
        NoFragment below = stack.get(stack.size() - 1);
        t.show(below).commitAllowingStateLoss();
        if (fragment.requestCode >= 0) {
            below.onFragmentResult(fragment.requestCode, fragment.resultCode, fragment.result);
        }
    }

    @Override
    public void onBackPressed() {
        if (stack.isEmpty()) {
            super.onBackPressed();
        } else {
            close(stack.get(stack.size() - 1));
        }
    }
}
