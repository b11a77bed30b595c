package com.dratafen.datasource.session.view.callstruct;

/**
 * Listens to the call structure views that share one {@link CallStructConfig}.
 */
public interface CallStructListener {
}
