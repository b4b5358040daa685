// The backend stand-in's endpoints of the sales main screen: home, me tab, sign-in prompt, push (see StubServer).
package com.android.naveco.stubserver;

final class SaleHomeApi {
    private final Store store;

    SaleHomeApi(StubServer srv) {
        store = srv.store;
    }
}
