// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation), written from the app's calls:
// back handling and root fragments over the support-28 FragmentManager, each fragment tagged by its class name.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
    private boolean mInBack;

    /** Back goes to onBackPressedSupport; a subclass that calls onBackPressed() from there gets the plain behaviour. */
    @Override
    public void onBackPressed() {
        if (mInBack) {
            super.onBackPressed();
            return;
        }
        mInBack = true;
        try {
            onBackPressedSupport();
        } finally {
            mInBack = false;
        }
    }

    /** Pops the fragment back stack when it has entries, else finishes the activity. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Adds all fragments to the container in one transaction; only the one at showPosition stays shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) ft.hide(fragments[i]);
        }
        ft.commitAllowingStateLoss();
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment) ft.hide(hideFragment);
        ft.commitAllowingStateLoss();
    }

    /** The fragment of that class added by loadRootFragment/loadMultipleRootFragment (also after recreation), or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }
}
