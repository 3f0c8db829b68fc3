/*
 * Parses one article through the shared Gson from ModelRepository to check how it tolerates the
 * server's field shapes.
 */
package togo.zpj.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import togo.zpj.page.home.ArticleInListModel;

@RunWith(RobolectricTestRunner.class)
public class ModelRepositoryTest {

    /** The app's Gson takes 0/1 flags, quoted or empty numbers and a lone object where a list is due. */
    @Test
    public void gsonReadsTheLooseShapesOfTheServersFields() {
        // Here id is a quoted number, is_like a bare 0, is_collect a quoted 1, and tag a single
        // object where the model holds a list.
        ArticleInListModel article = ModelRepository.Companion.getGson().fromJson(
                "{\"id\":\"12\",\"title\":\"t\",\"is_like\":0,\"is_collect\":\"1\","
                        + "\"tag\":{\"id\":\"\",\"name\":\"北欧\",\"parent_id\":1}}", ArticleInListModel.class);
        assertEquals(12, article.getId());
        assertFalse(article.isLike());
        assertTrue(article.isCollect());
        assertEquals(1, article.getTag().size());
        // The empty-string id reads as 0.
        assertEquals(0, article.getTag().get(0).getId());
        assertEquals("北欧", article.getTag().get(0).getName());
    }
}
