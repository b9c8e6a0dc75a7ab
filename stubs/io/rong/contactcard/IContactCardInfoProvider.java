/*
 * Stand-in for RongCloud's contact-card info provider (not served): the app supplies the users a
 * card can be sent for.
 */
package io.rong.contactcard;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public interface IContactCardInfoProvider {

    void getContactAppointedInfoProvider(String userId, String name, String portrait, IContactCardInfoCallback callback);

    void getContactAllInfoProvider(IContactCardInfoCallback callback);

    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }
}
