package com.garreza.peach.search;

import java.util.HashMap;

/**
 * Declares no members, so it behaves exactly as a plain HashMap of strings.
 */
class XiaoXiaoSearchImpl$1 extends HashMap<String, String> {
}
