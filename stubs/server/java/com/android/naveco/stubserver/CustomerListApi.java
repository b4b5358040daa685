// The backend stand-in's endpoints of the customer list, search, SMS templates and system messages (see StubServer).
package com.android.naveco.stubserver;

final class CustomerListApi {
    private final Store store;

    CustomerListApi(StubServer srv) {
        store = srv.store;
    }
}
