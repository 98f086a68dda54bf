/*
 * Stand-in for com.yanzhenjie:fragment's NoFragment (see CompatActivity): a fragment of the
 * CompatActivity's stack with its own tool bar, title and result.
 */
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

public class NoFragment extends Fragment {
    int requestCode = -1;
    int resultCode = Activity.RESULT_CANCELED;
    Bundle result;
    private Toolbar toolbar;

    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        return ((CompatActivity) getActivity()).fragment(type, arguments);
    }

    public void startFragmentForResult(NoFragment fragment, int requestCode) {
        fragment.requestCode = requestCode;
        ((CompatActivity) getActivity()).show(fragment);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Bundle result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public void finish() {
        ((CompatActivity) getActivity()).close(this);
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setHasOptionsMenu(true);
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
    }

    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void displayHomeAsUpEnabled(int icon) {
        displayHomeAsUpEnabled(getResources().getDrawable(icon));
    }

    public void displayHomeAsUpEnabled(Drawable icon) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        }
    }
}
