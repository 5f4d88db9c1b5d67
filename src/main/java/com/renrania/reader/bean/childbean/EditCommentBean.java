package com.renrania.reader.bean.childbean;

/**
 * A reply being written, handed on where a CommentInfoBean is expected.
 */
public class EditCommentBean extends CommentInfoBean {
}
