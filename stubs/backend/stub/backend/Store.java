// Part of the backend stand-in: everything it keeps, in memory.
package stub.backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
    /** A merchant's account: the login and the userInfo fields the app reads. */
    public static class Account {
        public String passwordMd5;
        /** the six-digit withdrawal password (MD5), null until it is set */
        public String paymentCodeMd5;
        public final Map<String, Object> info = new LinkedHashMap<String, Object>();

        public Object get(String field) {
            return info.get(field);
        }

        public String str(String field) {
            Object v = info.get(field);
            return v == null ? null : String.valueOf(v);
        }

        public double num(String field) {
            Object v = info.get(field);
            return v instanceof Number ? ((Number) v).doubleValue() : 0;
        }
    }

    public final List<Account> accounts = new ArrayList<Account>();
    /** Rows by table name ("notice", "consumption", "balance", ...), each with a unique "id". */
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
    /** Uploaded files by the path they are served at ("upload/12.jpg"). */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Pages served as HTML, by route. */
    public final Map<String, String> pages = new LinkedHashMap<String, String>();
    /** SMS codes by phone number, as sent by sendCode.do. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Random random = new Random();
    private int nextId = 1000;

    public synchronized int nextId() {
        return ++nextId;
    }

    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds a row to a table, giving it the next id; returns the row. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> values) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(values);
        row.put("id", nextId());
        table(table).add(row);
        return row;
    }

    public Map<String, Object> find(String table, Object id) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get("id")).equals(String.valueOf(id))) {
                return row;
            }
        }
        return null;
    }

    public String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public Account byUsername(String username) {
        for (Account a : accounts) {
            if (a.str("username").equals(username)) {
                return a;
            }
        }
        return null;
    }

    public Account byUserId(String userId) {
        for (Account a : accounts) {
            if (a.str("userId").equals(userId)) {
                return a;
            }
        }
        return null;
    }

    public Account byMerchantId(String merchantId) {
        for (Account a : accounts) {
            if (a.str("merchantId").equals(merchantId)) {
                return a;
            }
        }
        return null;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
