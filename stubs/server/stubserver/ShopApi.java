// Stand-in for the backend (not available): the merchant endpoints: cities, industries, filters, merchant lists, search, detail, courses, teachers (notes/api.md §3).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

class ShopApi {
    static void register() {
    }
}
