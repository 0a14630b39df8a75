// Stand-in for the backend (not available): the instalment, order, bill and repayment endpoints (notes/api.md §5, §6).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

class OrderApi {
    static void register() {
    }
}
