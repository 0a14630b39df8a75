// Stand-in for the backend (not available): the discover endpoints: banners, articles, merchant invitations (notes/api.md §3 row 10, §8).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

class DiscoverApi {
    static void register() {
    }
}
