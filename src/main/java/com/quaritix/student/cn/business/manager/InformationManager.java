/*
 * Forwards message-list and unread-count requests to one InformationBusiness, adding nothing;
 * results arrive through the CommonCallback argument.
 */
package com.quaritix.student.cn.business.manager;

import com.quaritix.student.cn.business.InformationBusiness;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.impl.InformationBusinessImpl;
import com.quaritix.student.cn.business.vo.InfoListVo;
import com.quaritix.student.cn.business.vo.Model;

public class InformationManager {

    private static InformationManager manager;

    private InformationBusiness business = InformationBusinessImpl.getInstance();

    private InformationManager() { }

    /**
     * Builds the single instance on the first call; later calls return it without locking.
     */
    public static InformationManager getInstance() {
        if (manager == null) {
            synchronized (InformationManager.class) {
                if (manager == null) {
                    manager = new InformationManager();
                }
            }
        }
        return manager;
    }

    /**
     * page is a String forwarded unchanged; the caller supplies each page value.
     */
    public void getInfoList(String uid, String page, String tag, CommonCallback<InfoListVo> callback) {
        business.getInfoList(uid, page, tag, callback);
    }

    /**
     * The count comes back as a plain Model, not a dedicated type.
     */
    public void queryUnreadInfoCount(String uid, String tag, CommonCallback<Model> callback) {
        business.queryUnreadInfoCount(uid, tag, callback);
    }

}
