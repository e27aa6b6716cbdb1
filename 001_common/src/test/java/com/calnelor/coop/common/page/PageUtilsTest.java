package com.calnelor.coop.common.page;

import static com.calnelor.coop.common.utils.PageUtilsTest.page;
import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.client.ws.OrderItem;
import com.calnelor.coop.common.client.ws.Page;
import com.calnelor.coop.common.utils.PageUtilsTest.Entity;
import com.calnelor.coop.common.utils.PageUtilsTest.Example;

import org.junit.jupiter.api.Test;

class PageUtilsTest {

    @Test
    void setsPagingAndSortsLikeTheUtilsCopy() {
        Page p = page(3, 20, "createTime,desc;nope;id;drop table");
        Example ex = new Example();
        PageUtils.setPageInfo(p, ex, Entity.class);
        assertThat(ex.offset).isEqualTo(40);
        assertThat(ex.limit).isEqualTo(20);
        assertThat(ex.orderByClause).isEqualTo("create_time desc,id asc");
        assertThat(p.getOrders()).extracting(OrderItem::getColumn).containsExactly("createTime", "id", "drop table");
        ex = new Example();
        PageUtils.setPageInfo(page(0, null, "nope"), ex, Entity.class);
        assertThat(ex.offset).isEqualTo(0);
        assertThat(ex.limit).isEqualTo(10);
        assertThat(ex.orderByClause).isEqualTo("keep");
    }
}
