// Stand-in for the backend (not available): the credit endpoints: user info, verification steps, activation, quota raising (notes/api.md §2.1, §2.3, §4).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

class CreditApi {
    static void register() {
    }
}
