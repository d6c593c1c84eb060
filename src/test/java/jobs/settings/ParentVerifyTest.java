package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.hybrid.Expression;
import com.ralbetec.jalnoren.verify.activity.hybrid.HybridVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.hybrid.HybridVerifyViewModel;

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

/** Parental verify: the plugin's form opens the sum puzzle; a wrong answer refuses and asks anew, the right one passes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class ParentVerifyTest {

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        stubserver.StubServer.stop();
    }

    private static final int[] KEYS = {R.id.number0_layout, R.id.number1_layout, R.id.number2_layout, R.id.number3_layout,
            R.id.number4_layout, R.id.number5_layout, R.id.number6_layout, R.id.number7_layout, R.id.number8_layout, R.id.number9_layout};

    private static void type(HybridVerifyActivity act, int answer) {
        act.findViewById(KEYS[answer / 10]).performClick();
        act.findViewById(KEYS[answer % 10]).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void wrongAnswerRefreshesRightAnswerPasses() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IVerifyForm form = (IVerifyForm) ARouteModuleManager.get().getPlugin("/verify/VerifyImpl");
        List<Integer> results = new ArrayList<>();
        VerifyParams params = new VerifyParams.Builder().setVerifyType(6).setForceShow(true).setRequestCode(7).build();
        assertTrue(form.showVerify(host, params, (req, code, data) -> results.add(code)));

        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        HybridVerifyActivity act = Robolectric.buildActivity(HybridVerifyActivity.class, started).setup().get();
        HybridVerifyViewModel vm = new ViewModelProvider(act).get(HybridVerifyViewModel.class);

        Expression first = vm.getQuestionData().getValue();
        type(act, first.getResult() == 24 ? 23 : first.getResult() + 1);
        assertTrue(results.isEmpty());
        assertTrue(!act.isFinishing());
        assertNotEquals(first, vm.getQuestionData().getValue());

        type(act, vm.getQuestionData().getValue().getResult());
        assertTrue(act.isFinishing());
        assertEquals(List.of(1), results);
    }
}
