// Stand-in for the backend (not available): the account endpoints: register, log in, passwords, pay password, profile (notes/api.md §1, §2.2).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

class AccountApi {
    static void register() {
    }
}
