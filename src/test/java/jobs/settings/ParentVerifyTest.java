/*
 * Drives the verify plugin found at the route "/verify/VerifyImpl": each test calls showVerify
 * from a bare host activity with a callback that appends every result code to a list. It then
 * builds the activity the host started for result from its intent, and answers it by taps and
 * main-looper idling. The asserted codes are 1 for a pass, 0 for a failed or closed gate and -1
 * for a close during the product check. The VerifyConfig singleton's lock and its 800 ms spacing
 * between requests carry across tests, hence the after-hook and the sleeps.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.VerifyActivity;
import com.ralbetec.jalnoren.verify.activity.hybrid.Expression;
import com.ralbetec.jalnoren.verify.activity.hybrid.HybridVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.hybrid.HybridVerifyViewModel;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyViewModel;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyViewModel;
import com.ralbetec.jalnoren.verify.bean.Answer;
import com.ralbetec.jalnoren.verify.repository.QAData;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.AppHost;

/** Parental verify: the plugin's form opens the sum puzzle; a wrong answer refuses and asks anew, the right one passes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class ParentVerifyTest {

    /**
     * One stub server serves every test in the class; it is stopped once all have run.
     */
    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        stubserver.StubServer.stop();
    }

    /** The picture gate's lock lasts a minute of wall-clock time: lift it for the next test in this JVM. */
    @After
    public void unlock() throws Exception {
        // Sets the lock's maximum time to zero, lets isLock evaluate under that limit, then
        // restores the saved maximum so later tests keep the configured duration; the isLock
        // result itself is not used.
        VerifyConfig config = VerifyConfig.get();
        long max = config.getLockMaxTime();
        config.setLockMaxTime(0);
        config.isLock();
        config.setLockMaxTime(max);
        Thread.sleep(800); // and its 800 ms between requests
    }

    /**
     * Index d holds the keypad key for digit d, so an answer's digits index it directly.
     */
    private static final int[] KEYS = {R.id.number0_layout, R.id.number1_layout, R.id.number2_layout, R.id.number3_layout,
            R.id.number4_layout, R.id.number5_layout, R.id.number6_layout, R.id.number7_layout, R.id.number8_layout, R.id.number9_layout};

    /**
     * Enters a two-digit answer, tens then units: 23 taps keys 2 and 3, and 7 taps 0 and 7, so
     * answers must lie in 0..99; the 400 ms idle lets work posted by the taps run before the
     * caller asserts.
     */
    private static void type(HybridVerifyActivity act, int answer) {
        AppHost.tap(act.findViewById(KEYS[answer / 10]));
        AppHost.tap(act.findViewById(KEYS[answer % 10]));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void wrongAnswerRefreshesRightAnswerPasses() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IVerifyForm form = (IVerifyForm) ARouteModuleManager.get().getPlugin("/verify/VerifyImpl");
        List<Integer> results = new ArrayList<>();
        // Type 6 leads to the activity built below as HybridVerifyActivity.
        VerifyParams params = new VerifyParams.Builder().setVerifyType(6).setForceShow(true).setRequestCode(7).build();
        assertTrue(form.showVerify(host, params, (req, code, data) -> results.add(code)));

        // Robolectric records the started-for-result intent instead of launching it, so the gate
        // activity is built from that intent by hand.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        HybridVerifyActivity act = Robolectric.buildActivity(HybridVerifyActivity.class, started).setup().get();
        // ViewModelProvider on the same activity returns the view model that activity already
        // holds, so its question is the one on screen.
        HybridVerifyViewModel vm = new ViewModelProvider(act).get(HybridVerifyViewModel.class);
        AppHost.screenshot(act, "verify_hybrid");

        Expression first = vm.getQuestionData().getValue();
        // Any value other than the result is wrong: result 10 types 11, and result 24 types 23
        // rather than 25.
        type(act, first.getResult() == 24 ? 23 : first.getResult() + 1);
        assertTrue(results.isEmpty());
        assertTrue(!act.isFinishing());
        assertNotEquals(first, vm.getQuestionData().getValue());

        type(act, vm.getQuestionData().getValue().getResult());
        assertTrue(act.isFinishing());
        // Exactly one callback, carrying 1, for the pass.
        assertEquals(List.of(1), results);
    }

    /** The picture gate: a wrong picture is refused with a new question; the third fails it (result 0) and locks it. */
    @Test
    public void wrongPictureFailsTheGate() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IVerifyForm form = (IVerifyForm) ARouteModuleManager.get().getPlugin("/verify/VerifyImpl");
        List<Integer> results = new ArrayList<>();
        // With no verify type set, the started intent is built below as ImageVerifyActivity.
        VerifyParams params = new VerifyParams.Builder().setForceShow(true).setRequestCode(8).build();
        assertTrue(form.showVerify(host, params, (req, code, data) -> results.add(code)));

        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ImageVerifyActivity act = Robolectric.buildActivity(ImageVerifyActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // answers take touches after 1 s
        AppHost.screenshot(act, "verify_pictures");
        ImageVerifyViewModel vm = new ViewModelProvider(act).get(ImageVerifyViewModel.class);
        for (int tries = 1; tries <= 3; tries++) { // the third wrong pick locks the gate
            List<Answer> answers = vm.getAnswerData().getValue();
            // Scans for the first wrong answer; the loop relies on at least one answer not being
            // right.
            int wrong = 0;
            while (answers.get(wrong).isRight()) wrong++;
            AppHost.tap(act.findViewById(QAData.ANSWER_ID[wrong]));
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // a new question takes touches after 1 s
            if (tries < 3) {
                assertFalse(act.isFinishing()); // refused: a new question
                assertTrue(results.isEmpty());
            }
            if (tries == 1) { // a right picture, picked, shows a frame that stands out from the unpicked ones
                answers = vm.getAnswerData().getValue();
                int right = 0;
                while (!answers.get(right).isRight()) right++;
                AppHost.tap(act.findViewById(QAData.ANSWER_ID[right]));
                // The unpicked frame is the right answer's neighbour, wrapping from index 5 to 0
                // over six frame ids.
                int picked = frame(act, QAData.SELECT_ID[right]), unpicked = frame(act, QAData.SELECT_ID[(right + 1) % 6]);
                // Sums the absolute red, green and blue differences, ignoring alpha, for a range
                // of 0 to 765: 0xFF2060FF against 0xFFFFFFFF gives 223 + 159 + 0 = 382, above 128.
                int apart = Math.abs((picked >> 16 & 255) - (unpicked >> 16 & 255)) + Math.abs((picked >> 8 & 255) - (unpicked >> 8 & 255))
                        + Math.abs((picked & 255) - (unpicked & 255));
                assertTrue(Integer.toHexString(picked) + " vs " + Integer.toHexString(unpicked), apart > 128);
            }
        }
        // After the third wrong pick the gate finishes and reports 0 once; the right pick made in
        // the first round did not end it.
        assertTrue(act.isFinishing());
        assertEquals(List.of(0), results);
        Thread.sleep(800); // the gate refuses any request within 800 ms of the last
        // This request sets no forceShow, and showVerify returning false shows the lock still
        // holds once the 800 ms spacing has passed.
        VerifyParams again = new VerifyParams.Builder().setRequestCode(9).build();
        assertFalse(form.showVerify(host, again, (req, code, data) -> results.add(code))); // locked
    }

    /** The product gate: the right option tapped, then its cross before the check runs, closes it with -1 only. */
    @Test
    public void closeRightAfterAnOptionReportsOnlyTheClose() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IVerifyForm form = (IVerifyForm) ARouteModuleManager.get().getPlugin("/verify/VerifyImpl");
        List<Integer> results = new ArrayList<>();
        VerifyParams params = new VerifyParams.Builder().setVerifyType(1).setForceShow(true).setRequestCode(11).build();
        assertTrue(form.showVerify(host, params, (req, code, data) -> results.add(code)));
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        MultiVerifyActivity act = Robolectric.buildActivity(MultiVerifyActivity.class, started).setup().get();
        MultiVerifyViewModel vm = new ViewModelProvider(act).get(MultiVerifyViewModel.class);
        // The question holds two factors and the options six values; the right option equals their
        // product, so a question {3, 4} picks the option 12.
        int[] question = vm.getQuestionData().getValue(), options = vm.getResultData().getValue();
        int right = 0;
        while (options[right] != question[0] * question[1]) right++;
        // Option i's layout sits at index i, matching the options array order.
        int[] layouts = {R.id.result1_layout, R.id.result2_layout, R.id.result3_layout, R.id.result4_layout, R.id.result5_layout, R.id.result6_layout};
        AppHost.tap(act.findViewById(layouts[right]));
        // The close comes straight after the option, before the idle lets the option's check run.
        AppHost.tap(act.findViewById(R.id.close));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // past the option's 300 ms check
        assertTrue(act.isFinishing());
        // Only -1 is reported: the option's check, run after the close, adds no code.
        assertEquals(List.of(-1), results);
    }

    /** The colour at the middle of a picture frame's background. */
    private static int frame(ImageVerifyActivity act, int id) {
        // The cast assumes the frame's background is a BitmapDrawable; the pixel is read at
        // integer half width and height, e.g. (50, 50) for a 101-pixel square.
        BitmapDrawable bg = (BitmapDrawable) act.findViewById(id).getBackground();
        return bg.getBitmap().getPixel(bg.getBitmap().getWidth() / 2, bg.getBitmap().getHeight() / 2);
    }

    /** The age gates (year picker 4, year keypad 5) show their prompt; a finger on the cross closes them (result 0). */
    @Test
    public void ageGateShowsPromptAndClosesByItsCross() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IVerifyForm form = (IVerifyForm) ARouteModuleManager.get().getPlugin("/verify/VerifyImpl");
        // Each type gets its own results list and gate activity, and the sleep at the loop's end
        // spaces the two requests.
        for (int type : new int[] {4, 5}) {
            List<Integer> results = new ArrayList<>();
            // showClose puts up the cross that the test taps below.
            VerifyParams params = new VerifyParams.Builder().setVerifyType(type).setShowClose(true).setForceShow(true).setRequestCode(10).build();
            assertTrue(form.showVerify(host, params, (req, code, data) -> results.add(code)));
            Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
            VerifyActivity act = Robolectric.buildActivity(VerifyActivity.class, started).setup().get();
            AppHost.screenshot(act, "verify_age_" + type);
            TextView title = act.findViewById(R.id.title);
            assertNotNull("no prompt", title);
            // The prompt must be laid out visible and carry text, not just exist in the layout.
            assertTrue(title.isShown() && title.getText().length() > 0);
            AppHost.tap(act.findViewById(R.id.iv_close_btn));
            assertTrue(act.isFinishing());
            assertEquals(List.of(0), results);
            Thread.sleep(800); // the gate refuses any request within 800 ms of the last
        }
    }
}
