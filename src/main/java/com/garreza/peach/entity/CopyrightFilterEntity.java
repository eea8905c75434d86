package com.garreza.peach.entity;

import com.blankj.utilcode.util.StringUtils;

import java.util.regex.Pattern;

public class CopyrightFilterEntity {
    private CopyrightFilter filter;
    private Pattern pattern;

    public CopyrightFilterEntity(CopyrightFilter filter) {
        this.filter = filter;
        // A null or empty match leaves pattern null, and check then compares titles exactly; an
        // invalid regex throws here.
        if (!StringUtils.isEmpty(filter.getMatch())) {
            this.pattern = Pattern.compile(filter.getMatch());
        }
    }

    /**
     * 类型为空时不限类型；有正则时按正则找片名，否则片名相同
     */
    public boolean check(String title, String type) {
        if (!StringUtils.isEmpty(filter.getType()) && !StringUtils.equals(filter.getType(), type)) {
            return false;
        }
        // find matches anywhere in the title, so match "Foo" accepts "The Foo Show". A null title
        // never matches a pattern.
        return pattern != null ? title != null && pattern.matcher(title).find() : StringUtils.equals(filter.getTitle(), title);
    }
}
