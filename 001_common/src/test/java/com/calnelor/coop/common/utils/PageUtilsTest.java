/*
 * Checks how PageUtils turns a Page into an offset, a limit and an ORDER BY clause set on a query
 * example through its setters, and that the copies in the page and response packages behave alike.
 * Sorts are entries split by ';', each a column and an optional direction split by ','. Columns
 * are converted to snake_case, checked against the entity's fields when a class is given, and
 * skipped when they are not plain identifiers.
 */
package com.calnelor.coop.common.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.client.ws.OrderItem;
import com.calnelor.coop.common.client.ws.Page;

import org.junit.jupiter.api.Test;

public class PageUtilsTest {

    /**
     * Entity inherits id from Base, so the column check must look at superclass fields too.
     */
    static class Base { Long id; }

    static class Entity extends Base { java.util.Date createTime; String name; }

    public static class Example {
        public Integer offset;
        public Integer limit;
        /**
         * The field starts as keep so the tests can tell when the clause was left untouched.
         */
        public String orderByClause = "keep";
        public void setOffset(Integer offset) { this.offset = offset; }
        public void setLimit(Integer limit) { this.limit = limit; }
        public void setOrderByClause(String orderByClause) { this.orderByClause = orderByClause; }
    }

    /**
     * setPageInfo(page, queryExample, entityClass) of one of the PageUtils copies.
     */
    interface SetPageInfo {
        void apply(Page page, Object queryExample, Class<?> entityClass);
    }

    static Page page(Integer page, Integer size, String sorts) {
        Page p = new Page();
        p.setPage(page);
        p.setSize(size);
        p.setSorts(sorts);
        return p;
    }

    @Test
    void setsPagingAndSortsOntoExample() {
        Page p = page(3, 20, "createTime,desc;id");
        Example ex = new Example();
        PageUtils.setPageInfo(p, ex, Entity.class);
        // The offset is (page - 1) * size, here (3 - 1) * 20 = 40.
        assertThat(ex.offset).isEqualTo(40);
        assertThat(ex.limit).isEqualTo(20);
        assertThat(ex.orderByClause).isEqualTo("create_time desc,id asc");
    }

    @Test
    void pageAndSizeDefaults() {
        Example ex = new Example();
        // Null, 0 and -2 pages all count as page 1, and null, 0 and -1 sizes all become 10, which
        // gives offset 0 and limit 10.
        PageUtils.setPageInfo(page(null, 0, null), ex, Entity.class);
        assertThat(ex.offset).isEqualTo(0);
        assertThat(ex.limit).isEqualTo(10);
        assertThat(ex.orderByClause).isEqualTo("keep");
        PageUtils.setPageInfo(page(-2, null, null), ex);
        assertThat(ex.offset).isEqualTo(0);
        assertThat(ex.limit).isEqualTo(10);
        PageUtils pu = PageUtils.setPageInfo(0, -1);
        assertThat(pu.getPage()).isEqualTo(1);
        assertThat(pu.getOffset()).isEqualTo(0);
        assertThat(pu.getLimit()).isEqualTo(10);
    }

    @Test
    void unknownColumnsDroppedAndUnsafeSkipped() {
        Page p = page(1, 10, "nope,desc;name,DESC;id;drop table;id--;1id");
        OrderItem given = new OrderItem();
        given.setColumn("createTime");
        // OrderItem's asc defaults to false, so the column handed in directly sorts descending.
        p.getOrders().add(given); // orders handed in directly come first (asc false: descending)
        Example ex = new Example();
        // nope is not an Entity field and is removed from the orders; DESC is read ignoring case;
        // drop table, id-- and 1id fail the identifier pattern and are only skipped.
        PageUtils.setPageInfo(p, ex, Entity.class);
        assertThat(ex.orderByClause).isEqualTo("create_time desc,name desc,id asc");
        // the unknown entity column is removed from the page's orders; unsafe ones are only skipped
        assertThat(p.getOrders()).extracting(OrderItem::getColumn)
                .containsExactly("createTime", "name", "id", "drop table", "id--", "1id");

        // nothing left: the example's clause is not touched
        ex = new Example();
        PageUtils.setPageInfo(page(1, 10, "nope"), ex, Entity.class);
        assertThat(ex.orderByClause).isEqualTo("keep");

        // without an entity class only the identifier pattern applies
        ex = new Example();
        // An unknown direction such as x falls back to asc, and a dotted name like t.col passes
        // the pattern.
        PageUtils.setPageInfo(page(1, 10, "anyColumn,x;a b;t.col,desc"), ex);
        assertThat(ex.orderByClause).isEqualTo("any_column asc,t.col desc");
    }

    @Test
    void theCopiesInPageAndResponseDoTheSame() {
        // Both method references bind to the three-argument setPageInfo overload of each copy.
        SetPageInfo[] copies = {com.calnelor.coop.common.page.PageUtils::setPageInfo,
                com.calnelor.coop.common.response.PageUtils::setPageInfo};
        for (SetPageInfo copy : copies) {
            Page p = page(3, 20, "createTime,desc;nope;id;drop table");
            Example ex = new Example();
            copy.apply(p, ex, Entity.class);
            assertThat(ex.offset).isEqualTo(40);
            assertThat(ex.limit).isEqualTo(20);
            assertThat(ex.orderByClause).isEqualTo("create_time desc,id asc");
            assertThat(p.getOrders()).extracting(OrderItem::getColumn).containsExactly("createTime", "id", "drop table");
            ex = new Example();
            copy.apply(page(0, null, "nope"), ex, Entity.class);
            assertThat(ex.offset).isEqualTo(0);
            assertThat(ex.limit).isEqualTo(10);
            assertThat(ex.orderByClause).isEqualTo("keep");
        }
    }
}
