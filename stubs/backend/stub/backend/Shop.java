// Part of the backend stand-in: categories, uploaded pictures, products and exchanges. Products
// and exchanges start under review; the review itself is the platform's (tests set its outcome).
package stub.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.backend.Backend.Reply;
import stub.backend.Backend.Request;
import stub.backend.Store.Account;

class Shop {
    /** Product auditStatus: 1 approved, 2 under review, 3 rejected. */
    static final int APPROVED = 1, REVIEWING = 2, REJECTED = 3;
    /** Exchange state: 1 on sale, 2 not on sale yet (see auditStatus), 3 taken down. */
    static final int ON_SALE = 1, IN_REVIEW = 2, TAKEN_DOWN = 3;

    static void register(Backend backend) {
        final Store store = backend.store;
        category(store, 1, 0, "餐饮美食");
        category(store, 11, 1, "火锅");
        category(store, 12, 1, "小吃快餐");
        category(store, 2, 0, "休闲娱乐");
        category(store, 3, 0, "丽人");

        // The category tree under the root "全部分类" (id 0).
        backend.route("categoryList.do", r -> {
            Map<String, Object> root = new LinkedHashMap<String, Object>();
            root.put("id", 0);
            root.put("text", "全部分类");
            root.put("floor", 0);
            root.put("code", "0");
            root.put("children", children(store, 0));
            return Reply.ok(root);
        });

        // type and fkId (or modeName), pic (file): keeps the picture, serves it at url
        backend.route("uploadPic.do", r -> {
            byte[] pic = r.files.get("pic");
            if (pic == null || pic.length == 0) {
                return Reply.error(2, "请选择图片");
            }
            if (r.missing("fkId") && r.missing("modeName")) {
                return Reply.error(-3, "用户信息不能为空");
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("type", r.get("type"));
            row.put("fkId", r.get("fkId"));
            row = store.insert("pic", row);
            row.put("url", "upload/" + row.get("id") + ".jpg");
            store.files.put((String) row.get("url"), pic);
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("picId", String.valueOf(row.get("id")));
            result.put("url", row.get("url"));
            return Reply.ok(result);
        });

        backend.route("upload/*", r -> {
            byte[] file = store.files.get(r.path);
            return file == null ? Reply.raw(404, "text/plain", new byte[0]) : Reply.raw(200, "image/jpeg", file);
        });

        // merchantId, auditStatus, pageSize, pageNum
        backend.route("productList.do", r -> {
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : Records.rows(store, "product", r.get("merchantId"))) {
                if (r.missing("auditStatus") || String.valueOf(p.get("auditStatus")).equals(r.get("auditStatus"))) {
                    chosen.add(p);
                }
            }
            return Reply.ok(pageResult(chosen, "list", r));
        });

        // name, detail, picIds, promiseId, userId, faceValue, categoryId
        backend.route("productAdd.do", r -> {
            Account account = store.byUserId(r.get("userId"));
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            Map<String, Object> product = new LinkedHashMap<String, Object>();
            product.put("merchantId", account.str("merchantId"));
            product.put("createTime", Store.now());
            product = store.insert("product", product);
            saveProduct(store, product, r);
            return Reply.ok(null);
        });

        // productId
        backend.route("productDetail.do", r -> {
            Map<String, Object> product = store.find("product", r.get("productId"));
            if (product == null) {
                return Reply.error(1, "商品不存在");
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("product", product);
            result.put("picList", product.get("pics"));
            return Reply.ok(result);
        });

        // productId plus the fields of productAdd.do: the product goes back under review
        backend.route("productModify.do", r -> {
            Map<String, Object> product = store.find("product", r.get("productId"));
            if (product == null) {
                return Reply.error(1, "商品不存在");
            }
            saveProduct(store, product, r);
            return Reply.ok(null);
        });

        // productId
        backend.route("productDelete.do", r -> {
            Map<String, Object> product = store.find("product", r.get("productId"));
            if (product == null) {
                return Reply.error(1, "商品不存在");
            }
            store.table("product").remove(product);
            return Reply.ok(null);
        });

        // merchantId, type (1 on sale, 2 in review or rejected, 3 taken down), pageSize, pageNum
        backend.route("merchantSellGoodsList.do", r -> {
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> e : Records.rows(store, "exchange", r.get("merchantId"))) {
                if (String.valueOf(e.get("state")).equals(r.get("type"))) {
                    chosen.add(e);
                }
            }
            return Reply.ok(pageResult(chosen, "sellGoodsList", r));
        });

        // userId, productId, totalCount, price (coins), rule, startTime, endTime
        backend.route("exchangeAdd.do", r -> {
            Account account = store.byUserId(r.get("userId"));
            Map<String, Object> product = store.find("product", r.get("productId"));
            if (account == null || product == null || r.missing("totalCount") || r.missing("price")) {
                return Reply.error(-3, "参数错误");
            }
            Map<String, Object> exchange = new LinkedHashMap<String, Object>();
            exchange.put("merchantId", account.str("merchantId"));
            exchange.put("productId", product.get("id"));
            exchange.put("productName", product.get("name"));
            exchange.put("img", product.get("img"));
            exchange.put("faceValue", product.get("faceValue"));
            exchange.put("createTime", Store.now());
            exchange = store.insert("exchange", exchange);
            saveExchange(exchange, r);
            return Reply.ok(null);
        });

        // exchangeId: the detail as a JSON string, as the app parses it
        backend.route("exchangeDetail.do", r -> {
            Map<String, Object> exchange = store.find("exchange", r.get("exchangeId"));
            if (exchange == null) {
                return Reply.error(1, "兑换不存在");
            }
            return Reply.ok(java.util.Collections.singletonMap("exchangeDetail", backend.gson().toJson(exchange)));
        });

        // exchangeId, price, rule, totalCount, startTime, endTime: back under review
        backend.route("exchangeModify.do", r -> {
            Map<String, Object> exchange = store.find("exchange", r.get("exchangeId"));
            if (exchange == null) {
                return Reply.error(1, "兑换不存在");
            }
            saveExchange(exchange, r);
            return Reply.ok(null);
        });

        // exchangeId: take down
        backend.route("exchangeDown.do", r -> {
            Map<String, Object> exchange = store.find("exchange", r.get("exchangeId"));
            if (exchange == null || !Integer.valueOf(ON_SALE).equals(exchange.get("state"))) {
                return Reply.error(1, "该兑换未上架");
            }
            exchange.put("state", TAKEN_DOWN);
            return Reply.ok(null);
        });

        // exchangeId: delete
        backend.route("exchangeDel.do", r -> {
            Map<String, Object> exchange = store.find("exchange", r.get("exchangeId"));
            if (exchange == null) {
                return Reply.error(1, "兑换不存在");
            }
            store.table("exchange").remove(exchange);
            return Reply.ok(null);
        });
    }

    private static void category(Store store, int id, int pid, String text) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", id);
        row.put("pid", pid);
        row.put("text", text);
        row.put("floor", pid == 0 ? 1 : 2);
        row.put("code", String.valueOf(id));
        store.table("category").add(row);
    }

    static List<Map<String, Object>> children(Store store, int pid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : store.table("category")) {
            if (((Number) c.get("pid")).intValue() == pid) {
                Map<String, Object> node = new LinkedHashMap<String, Object>(c);
                node.put("children", children(store, ((Number) c.get("id")).intValue()));
                list.add(node);
            }
        }
        return list;
    }

    static String categoryName(Store store, String id) {
        Map<String, Object> c = store.find("category", id);
        return c == null ? "全部分类" : (String) c.get("text");
    }

    private static void saveProduct(Store store, Map<String, Object> product, Request r) {
        product.put("name", r.get("name"));
        product.put("detail", r.get("detail"));
        product.put("faceValue", (int) r.getDouble("faceValue", 0));
        product.put("promiseId", r.get("promiseId"));
        product.put("categoryId", r.getInt("categoryId", 0));
        product.put("categoryName", categoryName(store, r.get("categoryId")));
        List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
        for (String picId : Arrays.asList(String.valueOf(r.get("picIds")).split(","))) {
            Map<String, Object> pic = store.find("pic", picId);
            if (pic != null) {
                Map<String, Object> p = new LinkedHashMap<String, Object>();
                p.put("id", String.valueOf(pic.get("id")));
                p.put("picUrl", pic.get("url"));
                pics.add(p);
            }
        }
        product.put("pics", pics);
        product.put("img", pics.isEmpty() ? null : pics.get(0).get("picUrl"));
        product.put("auditStatus", REVIEWING);
        product.put("remark", null);
    }

    private static void saveExchange(Map<String, Object> exchange, Request r) {
        exchange.put("gold", r.get("price"));
        exchange.put("rule", r.get("rule"));
        exchange.put("totalCount", r.get("totalCount"));
        exchange.put("startTime", r.get("startTime"));
        exchange.put("endTime", r.get("endTime"));
        exchange.put("auditStatus", REVIEWING);
        exchange.put("state", IN_REVIEW);
        exchange.put("remark", null);
    }

    /** {count, <listName>: one page} for pageSize (10 when absent) and pageNum (1 when absent). */
    static Map<String, Object> pageResult(List<Map<String, Object>> rows, String listName, Request r) {
        int size = r.getInt("pageSize", 10), num = r.getInt("pageNum", 1);
        int from = Math.min(rows.size(), (num - 1) * size), to = Math.min(rows.size(), from + size);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("count", rows.size());
        result.put(listName, new ArrayList<Map<String, Object>>(rows.subList(from, to)));
        return result;
    }
}
