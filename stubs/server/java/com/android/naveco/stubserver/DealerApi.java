// The backend stand-in's endpoints of the dealer side: home, reports, approvals, distribution, overtime (see StubServer).
package com.android.naveco.stubserver;

final class DealerApi {
    private final Store store;

    DealerApi(StubServer srv) {
        store = srv.store;
    }
}
