/*
 * Keeps one shared controller that swaps BaseFragment screens inside the activity's middle_body
 * container and mirrors the fragment back stack in HISTORY, newest first. setFragmentActvity must
 * run before changeUI or goBack, because both use the FragmentManager it stores. changeUI adds or
 * shows the new fragment, hides the previous top, records one back-stack entry and pushes it onto
 * HISTORY. goBack pops both together, and on the last screen it switches to a two-press exit.
 */
package togo.zpj.UIManager;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;

/**
 * Fragment中间控制类
 * 替换和退出
 */
public class MiddManager  extends Observable {

    private static MiddManager instance = new MiddManager();
    private BaseFragment targetUi;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    /**
     * The front element is the screen on top, and goBack relies on this order to know which screen
     * to reveal.
     */
    private LinkedList<BaseFragment> HISTORY = new LinkedList<BaseFragment>();
    private Activity fragmentActivity;
    private static Boolean isExit=false;
    private BaseFragment currentUi=null;

    private MiddManager() {
    }

    public static MiddManager getInstance() {
        return instance;
    }

    public void changeUI(Class<? extends BaseFragment> cls,int enter,int exit,int enterBack,int exitBack) {
        changeUI(cls,null,enter,exit,enterBack,exitBack);
    }

    public void changeUI(Class<? extends BaseFragment> cls, Bundle bundle,int enter,int exit,int enterBack,int exitBack) {
        // Reopening the class already on top drops the old entry, so two of the same class never
        // sit next to each other in HISTORY. An old one still on screen leaves it, and the back
        // stack, with its entry; one the activity's back press already popped leaves nothing.
        if (!HISTORY.isEmpty() && HISTORY.getFirst() != null
                && HISTORY.getFirst().getClass() == cls) {
            if (HISTORY.removeFirst().isAdded()) {
                manager.popBackStack();
            }
        }

        try {
            // This needs a public no-arg constructor. If reflection throws, the exception is only
            // printed and targetUi keeps the previously created fragment.
            Constructor<? extends BaseFragment> cons = cls
                    .getConstructor();
            targetUi = cons.newInstance();
            targetUi.setArguments(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        transaction = manager.beginTransaction();
        transaction.setCustomAnimations(enter,exit,enterBack,exitBack);

        // With an empty history there is nothing to hide, so the fragment is just added. Otherwise
        // the old top is hidden rather than removed, so it keeps its state for goBack.
        if (HISTORY.size() == 0) {
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.middle_body, targetUi,
                    transaction.add(R.id.middle_body, targetUi));
        } else if (targetUi != HISTORY.getFirst()) {

            if (!targetUi.isAdded()) {
                VdsAgent.onFragmentTransactionAdd(transaction, R.id.middle_body, targetUi,
                        transaction.add(R.id.middle_body, targetUi));
                transaction.hide(HISTORY.getFirst());
            } else {
                VdsAgent.onFragmentShow(transaction, targetUi, transaction.show(targetUi));
                transaction.hide(HISTORY.getFirst());
            }
        }
        // Every change adds one back-stack entry, matching the one HISTORY push below, so goBack
        // can pop both in step.
        transaction.addToBackStack(null);
        transaction.commit();

        HISTORY.addFirst(targetUi);
        currentUi=targetUi;
    }
    private void change(BaseFragment fm) {
        currentUi=HISTORY.getFirst();
    }

    public BaseFragment getCurrentUi() {
        return currentUi;
    }

    public void setCurrentUi(BaseFragment currentUi) {
        this.currentUi = currentUi;
    }

    public LinkedList getHistory(){
        return HISTORY;
    }
    public void setFragmentActvity(Activity activity) {
        this.fragmentActivity = activity;
        this.manager = activity.getFragmentManager();
    }

    public void goBack() {
        if (manager == null) {
            return;
        }
        // This pops only when both the back stack and HISTORY hold more than one screen. For
        // example, with two entries in each, the top is dropped and the second one becomes
        // current.
        if (manager.getBackStackEntryCount() > 1 && HISTORY.size()>1) {
            HISTORY.removeFirst();
            currentUi=HISTORY.getFirst();
            manager.popBackStack();
        } else {
            currentUi=null;
            exitBy2Click();
        }
    }
    public void removeFirst(){
        HISTORY.removeFirst();
    }

    /**
     * The first press shows a toast and sets isExit, and a Timer clears it after 2000 ms. A second
     * press inside that window clears HISTORY, finishes the activity and ends the process.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            {
                final Toast toast = Toast.makeText(fragmentActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            final Timer tExit;
            {
                tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false; // 取消退出
                        tExit.cancel();
                    }
                }, 2000); // 2秒后重置退出标志
            }

        } else {
            HISTORY.clear();
            fragmentActivity.finish();
            System.exit(0);
        }
    }
}
