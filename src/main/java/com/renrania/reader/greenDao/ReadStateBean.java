/*
 * Plain row object whose id is a boxed Long, so it is null before the row is saved;
 * ReadStateBeanDao.save then fills it with the new row id. topic_id and comic_id have no setters
 * and are set only through the four-argument constructor.
 */
package com.renrania.reader.greenDao;

/**
 * Read state of one chapter (comic_id) of a topic: "1" read, "2" last read. A row of ReadStateBeanDao.
 */
public class ReadStateBean {
    /**
     * A non-null id is written to _id on save, so it targets that exact row: insert fails on a
     * clash and insertOrReplace overwrites it.
     */
    private Long id;
    private String topic_id;
    private String comic_id;
    private String comic_state;

    public ReadStateBean() {
    }

    public ReadStateBean(Long id, String topic_id, String comic_id, String comic_state) {
        this.id = id;
        this.topic_id = topic_id;
        this.comic_id = comic_id;
        this.comic_state = comic_state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getComic_id() {
        return comic_id;
    }

    public String getComic_state() {
        return comic_state;
    }

    public void setComic_state(String comic_state) {
        this.comic_state = comic_state;
    }
}
