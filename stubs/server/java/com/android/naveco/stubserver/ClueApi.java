// The backend stand-in's endpoints of clues, contacts and showroom flows (see StubServer).
package com.android.naveco.stubserver;

final class ClueApi {
    private final Store store;

    ClueApi(StubServer srv) {
        store = srv.store;
    }
}
