package app.ui.list;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the app's fragments. The view is built from getLayoutId() in this order: initView,
 * onViewCreated, readArguments, then viewReady. The first resume loads the data (once per
 * fragment), and every resume calls onFragmentResume.
 */
public abstract class BaseFragment extends Fragment {

    public Activity activity;
    /**
     * The root handed to the fragment manager; initView may wrap the inflated view and replace it.
     */
    public View contentView;
    public boolean viewReady = false;
    public Handler handler = new Handler(Looper.getMainLooper());
    public LayoutInflater layoutInflater;
    public boolean dataLoaded = false;
    public boolean dataDirty = false;
    public ProgressDialog progressDialog;

    /**
     * The content layout.
     */
    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View view = inflater.inflate(getLayoutId(), container, false);
        contentView = view;
        initView(inflater, view);
        onViewCreated(inflater, view);
        readArguments();
        viewReady = true;
        return contentView;
    }

    public void initView(LayoutInflater inflater, View view) {
    }

    public void onViewCreated(LayoutInflater inflater, View view) {
    }

    public void readArguments() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            loadData();
        }
        if (dataDirty) {
            dataDirty = false;
            notifyDataChanged();
        }
        onFragmentResume();
    }

    public void onFragmentResume() {
    }

    public void loadData() {
    }

    /**
     * Data changed before the view could show it; notifyDataChanged runs on the next resume.
     */
    public void markDataDirty() {
        dataDirty = true;
    }

    public void notifyDataChanged() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        hideProgressDialog();
    }

    public String getTagName() {
        return getClass().getSimpleName();
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public void closePage() {
        activity.finish();
    }

    public void showProgressDialog(CharSequence text) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns true when the back press was handled here.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void scrollToTop() {
    }

    /**
     * The manager for fragments placed inside this fragment's views.
     */
    public FragmentManager getHostFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Commits even after the state was saved (the change is then not kept in that state).
     */
    public static void commitSafely(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
    }
}
