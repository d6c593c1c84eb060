package sampling;

import com.ralbetec.jalnoren.network.sampling.BlackUrlBean;
import com.ralbetec.jalnoren.network.sampling.ISampling;

import java.util.ArrayList;
import java.util.List;

/**
 * Urls whose HTTP sampling events are never reported.
 */
public final class BlackUrlSource {

    private BlackUrlSource() {
    }

    /**
     * Order queries carry purchase data, so they stay out of the sampling reports.
     */
    public static List<BlackUrlBean> getBlackUrlList(ISampling sampling) {
        List<BlackUrlBean> list = new ArrayList<>();
        list.add(BlackUrlBean.contains("PayClient/SearchOrder"));
        return list;
    }
}
