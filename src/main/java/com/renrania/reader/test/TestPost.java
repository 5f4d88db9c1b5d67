/*
 * Instrumentation tests that exercise PostDao and PostHelper against the app's on-device database.
 * The tests share state only through that database, so what find, update and delete see depends on
 * which tests ran before.
 */
package com.renrania.reader.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.renrania.reader.dao.PostDao;
import com.renrania.reader.db.PostHelper;
import com.renrania.reader.domain.PostForDB;

import java.util.List;

public class TestPost extends AndroidTestCase {
    private static final String TAG = "TestPost";
    private PostDao dao;

    @Override
    protected void setUp() throws Exception {
        dao = new PostDao(getContext());
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        dao = null;
        super.tearDown();
    }

    public void testCreateDB() {
        PostHelper helper = new PostHelper(getContext());
        helper.getWritableDatabase();
        helper.close();
    }

    public void testAdd() {
        for (int i = 0; i < 15; i++) {
            // For example, i=4 gives post_id "4post_id", liked true (even index) and likes "9".
            PostForDB postForDB = new PostForDB(i + "post_id", i % 2 == 0, (i + 5) + "");
            dao.add(postForDB.getPost_id(), postForDB.isLiked(), postForDB.getLikes());
        }
    }

    public void testFindAll() {
        List<PostForDB> postForDBList = dao.findAll();
        for (int i = 0; i < postForDBList.size(); i++) {
            Log.i(TAG, i + "  " + postForDBList.get(i));
        }
    }

    public void testDelete() {
        // Deletes ids 0 through 19, covering the 15 rows testAdd creates plus five ids it never
        // adds.
        for (int i = 0; i < 20; i++) {
            dao.delete(i + "post_id");
        }
    }

    public void testUpdate() {
        // Targets the row testAdd makes with i=6, which starts as liked true and likes "11".
        dao.update("6post_id", true, "5");
    }
}
