/*
 * Wraps a code, a msg and one DataBean whose list holds RankingsList entries, each pairing a
 * NovelAuthorBean and a NovelDetailChildBean with position and step strings.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;
import java.util.List;

public class NovelRankingBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<RankingsList> list;

        public List<RankingsList> getList() {
            return list;
        }

        public static class RankingsList implements Serializable {
            /**
             * position and step are strings, so ordering by them compares text: "10" sorts before
             * "9" unless both are parsed to numbers first.
             */
            private String position;
            private String step;
            private NovelAuthorBean author;
            private NovelDetailChildBean novel;

            public String getPosition() {
                return position;
            }

            public String getStep() {
                return step;
            }

            public NovelAuthorBean getAuthor() {
                return author;
            }

            public NovelDetailChildBean getNovel() {
                return novel;
            }
        }
    }
}
