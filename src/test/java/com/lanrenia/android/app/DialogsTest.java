package com.lanrenia.android.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrenia.hgame.R;
import com.lanrenia.hgame.app.MainActivity;
import com.lanrenia.hgame.app.WGBaseFragmentActivity;
import com.lanrenia.hgame.dialog.BulletinDialog;
import com.lanrenia.hgame.dialog.LoadingDialog;
import com.ralsalia.android.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** A screen on the base class, as the app's screens are. */
    public static class Screen extends BaseActivity {
        @Override
        protected void initVariables() {
        }

        @Override
        protected void initContentView() {
        }
    }

    public static class FragmentScreen extends WGBaseFragmentActivity {
    }

    public static class Page extends BaseFragment {
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    private static int[] cancels = new int[1];
    private static final DialogInterface.OnCancelListener COUNT = d -> cancels[0]++;

    @Test
    public void loadingInAnActivityShowsItsMessageCancelsAndGoes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showLoading("登录中", COUNT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertEquals("登录中", text(dialog));
        cancels[0] = 0;
        dialog.cancel();
        idle();
        assertEquals(1, cancels[0]);

        screen.showLoading("", null, false);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.loading), text(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        screen.removeLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingInAFragmentActivityAndAFragment() {
        FragmentScreen screen = Robolectric.buildActivity(FragmentScreen.class).setup().get();
        screen.showLoading("加载游戏", COUNT, false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载游戏", text(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        screen.removeLoading();
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(LoadingDialog.class.getName()));
        assertFalse(dialog.isShowing());
        screen.showLoading("加载游戏", COUNT);
        idle();
        cancels[0] = 0;
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(1, cancels[0]);

        Page page = new Page();
        screen.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        page.showLoading("下载中", COUNT);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("下载中", text(dialog));
        cancels[0] = 0;
        dialog.cancel();
        idle();
        assertEquals(1, cancels[0]);
        page.removeLoading();
        idle();
        assertNull(page.getChildFragmentManager().findFragmentByTag(LoadingDialog.class.getName()));
    }

    @Test
    public void dialogFragmentWithTheSameTagReplacesTheFirst() {
        FragmentActivity[] screens = {Robolectric.buildActivity(Screen.class).setup().get(),
                Robolectric.buildActivity(FragmentScreen.class).setup().get()};
        for (FragmentActivity screen : screens) {
            Dialog first = new Dialog(screen);
            Dialog second = new Dialog(screen);
            cancels[0] = 0;
            if (screen instanceof Screen) {
                ((Screen) screen).showDialogFragment(first, "tag", COUNT);
                idle();
                ((Screen) screen).showDialogFragment(second, "tag", COUNT);
            } else {
                ((FragmentScreen) screen).showDialogFragment(first, "tag", COUNT);
                idle();
                ((FragmentScreen) screen).showDialogFragment(second, "tag", COUNT);
            }
            idle();
            assertFalse(first.isShowing());
            assertTrue(second.isShowing());
            assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
            second.cancel();
            idle();
            assertEquals(1, cancels[0]);
        }
    }

    @Test
    public void dialogFragmentShownWhileTheScreenIsRecreatedGoesQuietly() {
        ActivityController<FragmentScreen> controller = Robolectric.buildActivity(FragmentScreen.class).setup();
        controller.get().showDialogFragment(new Dialog(controller.get()), "tag");
        idle();
        controller.recreate(); // as on rotation: the fragment comes back without its dialog
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void doubleBackExitsOnlyWithinTwoSeconds() throws InterruptedException {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(screen.doubleClickExit());
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.doubleClickExit());
        Thread.sleep(2100);
        assertFalse(screen.doubleClickExit());
    }

    @Test
    public void bulletinOpensInAFragmentClosesOnlyWithItsButtonAndStopsAfterThree() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the build's switch is off: MainActivity never opens it by itself
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.MINUTES);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("BulletinDialog"));

        Method show = MainActivity.class.getDeclaredMethod("showBulletinDialog");
        show.setAccessible(true);
        show.invoke(main);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("BulletinDialog");
        Dialog dialog = ((BaseDialogFragment) fragment).getDialog();
        assertTrue(dialog instanceof BulletinDialog && dialog.isShowing());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        assertEquals((int) (Math.min(width, height) * 0.9), params.width);
        assertEquals(1, SPUtil.get(main, "7477_showBulletinCount", 0));

        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.ib_close).performClick();
        assertFalse(dialog.isShowing());

        SPUtil.save(main, "7477_showBulletinCount", 3);
        show.invoke(main);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        assertNotSame(fragment, main.getSupportFragmentManager().findFragmentByTag("BulletinDialog"));
        assertEquals(3, SPUtil.get(main, "7477_showBulletinCount", 0));
    }
}
