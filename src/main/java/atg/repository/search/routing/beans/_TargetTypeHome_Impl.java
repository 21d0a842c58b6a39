/*
 * Abstract base for the TargetType homes. _TargetTypeHome_ReposImpl overrides both wrap methods,
 * while _TargetTypeHome_BeanImpl inherits them, so wrapping through the in-memory home gives null.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.TargetTypeHome_PV;

import java.io.Serializable;
import java.util.Collection;

/**
 * Base home implementation; the wrap methods return null unless overridden.
 */
abstract class _TargetTypeHome_Impl implements TargetTypeHome_PV, Serializable {

	public java.util.Collection wrapRepositoryItems(Collection pRepositoryItems) {
		return null;
	}
	public TargetType wrapRepositoryItem(RepositoryItem pRepositoryItem) {
		return null;
	}

}
