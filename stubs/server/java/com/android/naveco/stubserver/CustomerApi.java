// The backend stand-in's endpoints of a customer's life: check phone, build, edit, detail, follow-up, pickers (see StubServer).
package com.android.naveco.stubserver;

final class CustomerApi {
    private final Store store;

    CustomerApi(StubServer srv) {
        store = srv.store;
    }
}
