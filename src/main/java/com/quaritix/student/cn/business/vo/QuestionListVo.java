/*
 * A response wrapper holding a list of question entries, plus title, question and score strings at
 * the wrapper level.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class QuestionListVo extends Model {

    public List<QuestionListData> data;
    public String title;
    public String question;
    public String score;

    /**
     * Leaves out the inherited code and msg. QuestionListData has no toString of its own, so list
     * entries print as a class name and hash.
     */
    @Override
    public String toString() {
        return "QuestionListVo{" +
                "data=" + data +
                ", title='" + title + '\'' +
                ", question='" + question + '\'' +
                ", score='" + score + '\'' +
                '}';
    }

    public static class QuestionListData {
        public String id;
        public String title;

    }
}
