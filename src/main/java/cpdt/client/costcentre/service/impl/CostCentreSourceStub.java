/*
 * Serves a fixed set of cost centre ids with no backing store, building a new list of five ids,
 * CC-0 to CC-4, on every call.
 */
package cpdt.client.costcentre.service.impl;

import cpdt.client.costcentre.service.CostCentreSource;
import cpdt.domain.common.CostCentreId;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stub to create representations of Cost Centre
 */
public class CostCentreSourceStub implements CostCentreSource {
	
	@Override
	@NotNull
	public List<CostCentreId> getAllIds() {
		List<CostCentreId> ccList = new ArrayList<CostCentreId>(); 
		// The loop runs for i from 0 to 4, which gives exactly five entries.
		for(int i=0; i<5; i++) {
			ccList.add(new CostCentreId("CC-" + i));
		}
		return ccList;
	}
}
