package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DROptionProcessor;
import cpdt.client.dr.service.OptionState;
import cpdt.client.product.service.ProductService;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.common.OptionCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.dr.Option;
import cpdt.domain.product.OptionDetails;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.product.ProductOption;
import cpdt.domain.product.RelatedOption;
import cpdt.domain.shipping.ShippingConst;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adjusts a selected option set to the rules of product, country, contract and label, and reports
 * per-option UI states. It keeps a per-category cache, so an instance holds state between calls.
 */
public class DROptionProcessorImpl implements DROptionProcessor {
	private final ProductService productService;
	/**
	 * For each category, maps a prerequisite code to the codes that list it as a prerequisite. It
	 * is filled lazily and never cleared, so option details that change later are not picked up.
	 */
	private final Map<ProductCategory, Map<OptionCode, Set<OptionCode>>> dependencyToParentMap;
	
	static final Option OPT_COD = new Option(ShippingConst.COD);
	static final Option OPT_D2PO = new Option(ShippingConst.DELIVER_TO_POST_OFFICE);
	static final Option OPT_HFP = new Option(ShippingConst.HOLD_FOR_PICKUP);

	
	public DROptionProcessorImpl(final ProductService productService) {
		this.productService = productService;
		this.dependencyToParentMap = new HashMap<ProductCategory, Map<OptionCode, Set<OptionCode>>>();
	}
	
	/**
	 * Inverts the prerequisite lists. If A and X both list B as a prerequisite, the entry is B ->
	 * {A, X}. A code that is no one's prerequisite has no entry, so callers get null for it.
	 */
	private Map<OptionCode,Set<OptionCode>> getOptionsDependingOnMap(final ProductCategory category){
		Map<OptionCode,Set<OptionCode>> categoryMap = dependencyToParentMap.get(category);
		
		if(categoryMap == null){
			categoryMap = new HashMap<OptionCode,Set<OptionCode>>();
			dependencyToParentMap.put(category, categoryMap);
			
			for(OptionDetails optDetails : productService.getAllOptionDetails(category)){
				for(OptionCode reqOptCode : optDetails.getPreRequisiteOptionCodes()){
					Set<OptionCode> parents = categoryMap.get(reqOptCode);
					if(parents == null){
						parents = new HashSet<OptionCode>();
						categoryMap.put(reqOptCode, parents);
					}
					parents.add(optDetails.getCode());
				}
			}
		}
		
		return categoryMap;
	}
	
	/**
	 * Edits options in place and returns true only when the set of codes differs from the set on
	 * entry. A null options set returns false, and a null country clears everything. The steps run
	 * in order and later steps override earlier ones. The allowed filter and dependency cascade
	 * run last, so nothing disallowed and nothing left without its prerequisite survives.
	 */
	@Override
	public boolean processOptions(final Set<Option> options, final OptionCode lastSet, 
			final ProductId productID, final CountryCode countryCode,
			final ContractId contractID, final CustomerLabelType labelType, final ItemType itemType, 
			final ProductCategory category) {
		//get initial option set:
		if (options == null) {
			// Not initialized:
			return false;
		}
		if (countryCode == null) {
			// Country not set - clear everything
			boolean changed = !options.isEmpty();
			options.clear();
			return changed;
		}
		final Set<OptionCode> initialOptions = new HashSet<OptionCode>();
		boolean hasCOD = false;
		boolean hasD2POorCardForPickup = false;

		for (final Option option : options) {
			initialOptions.add(option.getCode());
			if (option.equals(OPT_COD)) {
				hasCOD = true;
			}
			if(option.equals(OPT_D2PO) || option.equals(OPT_HFP)) {
				hasD2POorCardForPickup = true;
			}
		}
		final ProductId targetProductId = productID;
		
		final Map<OptionCode, Set<OptionCode>> optionToIncludedOptionsMap = getIncludedOptionsMap(
				targetProductId, countryCode, contractID, labelType, itemType, category);

		// if COD is selected, HFP or D2PO must be
		// included:
		if (hasCOD && !hasD2POorCardForPickup) {
			// HFP is the option added to satisfy COD. The allowed filter below still drops it if
			// the product does not allow it.
			addOptionIfMissing(OptionCode.getInstance("HFP"), options, category, optionToIncludedOptionsMap);
		}

		// Conflicts are collected first and removed after the loop, because removing from options
		// while iterating it would throw ConcurrentModificationException. Removal relies on Option
		// equality matching these new instances. Every selected code needs option details in this
		// category, because the result is dereferenced.
		final Set<Option> conflictingOptions = new HashSet<Option>();
		// remove conflicting options
		for (final Option o : options) {
			OptionDetails optDetails = productService.getOptionDetails(category, o.getCode());
			for (OptionCode conflictCode : optDetails.getConflictingOptionCodes()) {
				conflictingOptions.add(new Option(conflictCode));
			}
		}
		options.removeAll(conflictingOptions);
		
		final Set<OptionCode> requiredOptions = getRequiredOptions(targetProductId, countryCode,
				contractID, labelType, itemType, category);

		// add any missing required options (and their pre requisites)
		for (OptionCode reqdOptCode : requiredOptions) {
			addOptionIfMissing(reqdOptCode, options, category, optionToIncludedOptionsMap);
		}

		// “Check each included option for all the selected options and if the
		// included
		// option is not included, then add them to the selected options list”
		final Set<OptionCode> includedOptions = new HashSet<OptionCode>();
		for (final Option option : options) {
			final Set<OptionCode> included = optionToIncludedOptionsMap.get(option.getCode());
			if (included != null) {
				includedOptions.addAll(included);
			}
		}
		for (final OptionCode includedOption : includedOptions) {
			addOptionIfMissing(includedOption, options, category, optionToIncludedOptionsMap);
		}
		
		// lastSet is added after the required and included options so that its conflicts are
		// removed in preference to earlier picks.
		if (lastSet != null) {
			addOptionIfMissing(lastSet, options, category, optionToIncludedOptionsMap);
		}

		final Set<OptionCode> allowedOptions = getAllowedOptions(targetProductId, countryCode, contractID,
				labelType, itemType, category);

		// Remove any options which are not allowed
		final Iterator<Option> it2 = options.iterator();
		while (it2.hasNext()) {
			Option option = it2.next();
			OptionCode optionCode = option.getCode();
			if (!allowedOptions.contains(optionCode)) {
				it2.remove();
			}
		}

		// Now look through the list of allowed options; if we find one which is
		// not selected, look for any selected options which depend on it.
		boolean done = false;
		while (!done) {
			done = true;
			for (OptionCode optionCode : allowedOptions) {
				if (!isOptionPresent(optionCode, options)) { // present here is
																// false
					Set<OptionCode> parents = getOptionsDependingOnMap(category).get(optionCode);
					if(parents != null){
						for (OptionCode parent : parents){
							if(removeOption(parent, options, category)) {
								done = false; // If the loop changed anything,
												// we get called again
							}
						}
					}
				}
			}
		}

		// Calculate the result of the test, which will be if the options list
		// has changed
		Set<OptionCode> finalOptions = new HashSet<OptionCode>();
		for (Option option : options) {
			finalOptions.add(option.getCode());
		}
		// Compares codes only, so a change in other Option state is not reported.
		return !initialOptions.equals(finalOptions);

	}
	
	/**
	 * Returns the product's options whose code is also offered for this country, contract and
	 * label. The result is empty when the product has no details. Each returned option gets its
	 * option details' prerequisite codes as its included codes.
	 */
	private Set<ProductOption> getProductOptions(final ProductId productID, final CountryCode countryCode,
			final ContractId contractID, final CustomerLabelType labelType,
			ProductCategory category) {
		Set<ProductOption> prodOptions = new HashSet<ProductOption>();

		ProductDetails prodDetails = productService.getProductDetails(productID, category, countryCode, contractID);
		if (prodDetails != null) {
			Collection<OptionDetails> optDetails = productService.getAllOptionDetails(category, countryCode, contractID, labelType);

			Map<OptionCode,OptionDetails> allowedOptions = new HashMap<OptionCode, OptionDetails>();
			
			for (OptionDetails optDetail : optDetails) {
				allowedOptions.put(optDetail.getCode(), optDetail); 
			}
			for (ProductOption prodOption : prodDetails.getProductOptions()) {
				// Check if this product option is currently allowed
				if(allowedOptions.containsKey(prodOption.getOptionCode())){
					// Get pre-reqs from productOption set and set included, to object.
					prodOption.setIncludedOptionCodes(allowedOptions.get(prodOption.getOptionCode()).getPreRequisiteOptionCodes());
					prodOptions.add(prodOption);
				}
			}
		}

		return prodOptions;
	}
	
	// Returns a Set of OptionCodes from the selected Product and the country
	// that are mandatory
	private Set<OptionCode> getRequiredOptions(final ProductId productID, final CountryCode countryCode,
			final ContractId contractID, final CustomerLabelType labelType, ItemType itemType, ProductCategory category) {
		// Contains the mandatory product options plus, unless the item type is CPC_PREPAID, the
		// mandatory item options. It is empty when no product is set. Item options are not
		// filtered against the offered option details the way product options are.
		Set<OptionCode> requiredOptions = new HashSet<OptionCode>();
		if (productID != null) {
			for (ProductOption prodOption : getProductOptions(productID, countryCode,
					contractID, labelType,category)) {
				OptionCode optionCode = prodOption.getOptionCode();
				if (prodOption.isMandatory()) {
					requiredOptions.add(optionCode);
				}
			}
		
			// Get the Product details for product options and item options.
			if (itemType != ItemType.CPC_PREPAID) {
				ProductDetails prodDetails = productService.getProductDetails(productID, category, countryCode, contractID);
				if(prodDetails != null) {
					for (ProductOption itemOption : prodDetails.getItemOptions()) {
						OptionCode optionCode = itemOption.getOptionCode();
						if (itemOption.isMandatory()) {
							requiredOptions.add(optionCode);
						}
					}
				}
			}
		}
		return requiredOptions;
	}

	/**
	 * Maps an option code to the codes it includes, merging product options and, except for
	 * CPC_PREPAID, item options. Codes that include nothing get no entry, and the map is empty
	 * when no product is set.
	 */
	private Map<OptionCode, Set<OptionCode>> getIncludedOptionsMap(final ProductId productID,
			final CountryCode countryCode, final ContractId contractID, final CustomerLabelType labelType,
			final ItemType itemType, ProductCategory category) {
		Map<OptionCode, Set<OptionCode>> includedOptionsMap = new HashMap<OptionCode, Set<OptionCode>>();
		if (productID != null) {
			for (ProductOption prodOption : getProductOptions(productID, countryCode, 
					contractID, labelType, category)) {
				if (!prodOption.getIncludedOptionCodes().isEmpty()) {
					OptionCode optionCode = prodOption.getOptionCode();
					Set<OptionCode> included = includedOptionsMap.get(optionCode);
					if (included == null) {
						included = new HashSet<OptionCode>();
						includedOptionsMap.put(optionCode, included);
					}
					included.addAll(prodOption.getIncludedOptionCodes());
				}
			}
			if (itemType != ItemType.CPC_PREPAID) {
				ProductDetails prodDetails = productService.getProductDetails(productID, category, countryCode, contractID);
				if(prodDetails != null) {
					for (ProductOption itemOption : prodDetails.getItemOptions()) {
						if (!itemOption.getIncludedOptionCodes().isEmpty()) {
							OptionCode optionCode = itemOption.getOptionCode();
							Set<OptionCode> included = includedOptionsMap.get(optionCode);
							if (included == null) {
								included = new HashSet<OptionCode>();
								includedOptionsMap.put(optionCode, included);
							}
							included.addAll(itemOption.getIncludedOptionCodes());
						}
					}
				}
			}
		}
		return includedOptionsMap;
	}
	
	/**
	 * With no product this returns every option offered for the country, contract and label. With
	 * a product it returns the product options plus, except for CPC_PREPAID, the item options.
	 */
	private Set<OptionCode> getAllowedOptions(final ProductId productID,
			final CountryCode countryCode, final ContractId contractID, final CustomerLabelType labelType,
			ItemType itemType, ProductCategory category) {
		Set<OptionCode> allowedOptions = new HashSet<OptionCode>();
		
		// No product has been determined yet, so return the list of all
		// optionCodes that are allowed for the country and contract
		if(productID == null){
			for (OptionDetails optDetails : productService.getAllOptionDetails(category, countryCode, contractID, labelType)) {
				OptionCode optionCode = optDetails.getCode();
				allowedOptions.add(optionCode);
			}
		}
		else {
			for (ProductOption prodOption : getProductOptions(productID, countryCode, 
					contractID, labelType, category)) {
				OptionCode optionCode = prodOption.getOptionCode();
				allowedOptions.add(optionCode);
			}
			if (itemType != ItemType.CPC_PREPAID) {
				ProductDetails prodDetails = productService.getProductDetails(productID, category, countryCode, contractID);
				if(prodDetails != null) {
					for (ProductOption itemOption : prodDetails.getItemOptions()) {
						OptionCode optionCode = itemOption.getOptionCode();
						allowedOptions.add(optionCode);
					}
				}
			}
		}
		// A null label type also differs from NO_LABEL, so D2PO is removed then too.
		if (labelType != CustomerLabelType.NO_LABEL) {
			// D2PO should not be selectable when a customer label is specified.
			allowedOptions.remove(ShippingConst.DELIVER_TO_POST_OFFICE);
		}
		return allowedOptions;
	}
	
	// Returns a map from each option code of the selected Product to its
	// related options
	private Map<OptionCode, List<RelatedOption>> getRelatedOptions(final ProductId productID,
			final CountryCode countryCode, final ContractId contractID, final CustomerLabelType labelType,
			ItemType itemType, ProductCategory category) {
		// Options with a null related list are left out, and the map is empty when no product is
		// set.
		Map<OptionCode, List<RelatedOption>> relatedOptionMap = new HashMap<OptionCode, List<RelatedOption>>();
		if(productID == null){
			return relatedOptionMap;
		}
		else {
			for (ProductOption prodOption : getProductOptions(productID,
					countryCode, contractID, labelType, category)) {
				if (prodOption.getRelatedOptions() != null) {
					relatedOptionMap.put(prodOption.getOptionCode(), prodOption.getRelatedOptions());
				}
			}
	
			return relatedOptionMap;
		}

	}

	/**
	 * Returns one state for every option offered for the country, contract and label, or an empty
	 * set when the country is null. options must not be null here. Every required code must be
	 * among the offered options, because its state is used without a null check.
	 */
	@Override
	public Set<OptionState> getOptionStates(final Set<Option> options, final ProductId productID, final CountryCode countryCode,
			final ContractId contractID, final CustomerLabelType labelType, final ItemType itemType, final ProductCategory category) {
		Map<OptionCode, OptionState> optStateMap = new HashMap<OptionCode, OptionState>();

		if (countryCode == null) {
			return new HashSet<OptionState>();
		}
		Map<OptionCode,Set<OptionCode>> optionToIncludedOptionsMap = getIncludedOptionsMap(productID, countryCode, contractID, labelType, itemType, category);

		// Initialize option states to a starting state for all options
		for (OptionDetails optDetails : productService.getAllOptionDetails(category, countryCode, contractID, labelType)) {
			OptionCode optCode = optDetails.getCode();
			optStateMap.put(optCode, new OptionState(optCode));
		}

		// All options are disabled if they are not currently allowed options
		Set<OptionCode> disallowedOptions = new HashSet<OptionCode>(optStateMap.keySet());
		disallowedOptions.removeAll(getAllowedOptions(productID, countryCode, contractID, labelType, itemType, category));
		for (OptionCode disallowed : disallowedOptions) {
			OptionState state = optStateMap.get(disallowed);
			state.setAllowChangeSelection(false);
		}

		// Mandatory Options cannot be cleared
		for (OptionCode required : getRequiredOptions(productID, countryCode, contractID, labelType, itemType, category)) {
			OptionState state = optStateMap.get(required);
			state.setAllowChangeSelection(false);
		}

		// Any included by other options cannot be cleared
		final Set<OptionCode> includedOptions = new HashSet<OptionCode>();
		for (Option option : options) {
			Set<OptionCode> included = optionToIncludedOptionsMap.get(option.getCode());
			if (included != null) {
				includedOptions.addAll(included);
			}
		}
		for (OptionCode includedOption : includedOptions) {
			OptionState state = optStateMap.get(includedOption);
			// The state may be null, so don't assume it is not null.
			if (state != null) {
				state.setAllowChangeSelection(false);
			}
		}

		// Any parents of a selected option cannot be cleared, so update the
		// state accordingly
		for (Option selected : options) {
			OptionCode selectedCode = selected.getCode();
			Set<OptionCode> parents = getOptionsDependingOnMap(category).get(selectedCode);
			
			if(parents != null){
				for (OptionCode parentCode : parents) {
					// A selected option is locked once any option that depends on it is also
					// selected. One such dependent is enough, hence the break.
					if (isOptionPresent(parentCode,options)) {
						OptionState state = optStateMap.get(selectedCode);
						// The state may be null here too.
						if (state != null) {
							state.setAllowChangeSelection(false);
							break;
						}
					}
				}
			}
		}
		
		Map<OptionCode, List<RelatedOption>> relatedOptionMap = getRelatedOptions(productID,
				countryCode, contractID, labelType, itemType, category);
		// If an option is related to several parents, the last one visited wins, and HashMap
		// iteration order is not defined.
		for(OptionCode optionCode : relatedOptionMap.keySet()) {
			for(RelatedOption relatedOption : relatedOptionMap.get(optionCode)) {
				OptionState state = optStateMap.get(relatedOption.getOptionCode());
				if(state != null) {
					state.setParentOptionCode(optionCode);
					state.setMandatory(relatedOption.isMandatory());
					state.setParentValue(relatedOption.getParentValue());
					state.setOperator(relatedOption.getOperator());
				}
			}
		}

		return new HashSet<OptionState>(optStateMap.values());
	}
	
	/**
	 * Matches by code with a scan, so the lookup does not depend on Option equality or hashing.
	 * Cost grows linearly with the set size.
	 */
	private boolean isOptionPresent(final OptionCode checkCode, final Set<Option> options) {
		Iterator<Option> it = options.iterator();
		while(it.hasNext()) {
			Option option = it.next();
			if (option.getCode().equals(checkCode)) {
				// Option is present, so return
				return true;
			}
		}
		return false;
	}

	/**
	 * Recurses into prerequisites and included codes even when addCode is already present, so the
	 * whole chain is rechecked on every call. A cycle among prerequisites or includes would
	 * recurse until the stack overflows. Conflicts are handled last, so the added option wins over
	 * anything it conflicts with, and dependents of the removed options go as well.
	 */
	private void addOptionIfMissing(final OptionCode addCode, final Set<Option> options,
			ProductCategory category, final Map<OptionCode, Set<OptionCode>> optionToIncludedOptionsMap) {
		// Add the option if not present
		if (!isOptionPresent(addCode, options)) {
			options.add(new Option(addCode));
		}
		
		OptionDetails optDetails = productService.getOptionDetails(category, addCode);
		for (OptionCode reqCode : optDetails.getPreRequisiteOptionCodes()) {
			addOptionIfMissing(reqCode, options, category, optionToIncludedOptionsMap);
		}

		// Recursively add requirements for any options included by this option
		final Set<OptionCode> included = optionToIncludedOptionsMap.get(addCode);
		if (included != null) {
			for (OptionCode include : included) {
				addOptionIfMissing(include, options, category, optionToIncludedOptionsMap);
			}
		}
		
		for (OptionCode conflictCode : optDetails.getConflictingOptionCodes()) {
			removeOption(conflictCode, options, category);
		}
	}
	
	// Remove the option with the specified code from the set, plus any options
	// which depend on it. This is recursive; options depending on a removed
	// option are removed as well.
	//
	// Return true if options were removed
	private boolean removeOption(final OptionCode removeCode, final Set<Option> options, 
			final ProductCategory category) {
		boolean changed = false;

		for (Iterator<Option> it = options.iterator(); it.hasNext();) {
			Option option = it.next();
			if (option.getCode().equals(removeCode)) {
				// The option has been found, so remove it from the list and we
				// mark this method as
				// returning true.
				it.remove();
				changed = true;
				// Assumes at most one Option per code.
				break;
			}
		}
		
		// The cascade runs even when removeCode was not selected, so dependents of an absent
		// option are still pruned. For example, if B is a prerequisite of A and A of X, removing B
		// removes A and then X.
		Set<OptionCode> parents = getOptionsDependingOnMap(category).get(removeCode);
		
		if(parents != null){
			// Iterate through the parents of this option and remove each of them,
			// along with any options depending on them.
			for(OptionCode parentCode : parents){
				if(removeOption(parentCode, options, category)){
					changed = true;
				}
			}
		}

		return changed;
	}
}
