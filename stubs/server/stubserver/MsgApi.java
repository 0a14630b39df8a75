// Stand-in for the backend (not available): the message, help and question endpoints (notes/api.md §7, §8).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

class MsgApi {
    static void register() {
    }
}
