// The backend stand-in's endpoints of arsenal articles, sign-in and points, dynamics, the business card, feedback and Q&A (see StubServer).
package com.android.naveco.stubserver;

final class ArsenalApi {
    private final Store store;

    ArsenalApi(StubServer srv) {
        store = srv.store;
    }
}
