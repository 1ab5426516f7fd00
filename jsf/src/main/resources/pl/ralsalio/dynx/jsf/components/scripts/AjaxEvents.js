/*
 * Disables page elements while a request runs. ajaxEventsDisableElement(element) greys the element
 * out and disables the form fields and links it holds (an update region instead shows its
 * processing label and greys out the rest); ajaxEventsEnableElement(element) restores what it
 * changed. A null element (an id not on the page) is ignored.
 */
function ajaxEventsDisableElement(element) {
	if (element == null || element.ajaxEventsDisabled)
		return;

	element.ajaxEventsDisabled = true;

	var region = element.htmlAjaxUpdateRegion;

	if (region) {
		region.disable();

		for (var child = element.firstChild; child != null; child = child.nextSibling) {
			if (child.nodeType == 1 && child != region.processingDiv)
				ajaxEventsDisableElement(child);
		}
		return;
	}

	element.ajaxEventsOpacity = element.style.opacity;
	element.style.opacity = '0.5';

	ajaxEventsSetDisabled(element, true);

	var inner = element.getElementsByTagName('*');

	for (var i = 0; i < inner.length; i++)
		ajaxEventsSetDisabled(inner[i], true);
}

function ajaxEventsEnableElement(element) {
	if (element == null || !element.ajaxEventsDisabled)
		return;

	element.ajaxEventsDisabled = false;

	var region = element.htmlAjaxUpdateRegion;

	if (region) {
		region.enable();

		for (var child = element.firstChild; child != null; child = child.nextSibling) {
			if (child.nodeType == 1)
				ajaxEventsEnableElement(child);
		}
		return;
	}

	element.style.opacity = element.ajaxEventsOpacity;

	ajaxEventsSetDisabled(element, false);

	var inner = element.getElementsByTagName('*');

	for (var i = 0; i < inner.length; i++)
		ajaxEventsSetDisabled(inner[i], false);
}

/*
 * Disables or re-enables one form field or link; one that was disabled before is left as it was.
 */
function ajaxEventsSetDisabled(element, disabled) {
	var link = element.htmlCommandLink;
	var field = /^(input|select|textarea|button)$/i.test(element.nodeName);
	var anchor = !link && /^a$/i.test(element.nodeName);

	if (disabled) {
		if (link ? link.disabled : (field ? element.disabled : (!anchor || element.ajaxEventsChanged)))
			return;

		element.ajaxEventsChanged = true;
	} else {
		if (!element.ajaxEventsChanged)
			return;

		element.ajaxEventsChanged = false;
	}

	if (link) {
		if (disabled)
			link.disable();
		else
			link.enable();
	} else if (field) {
		element.disabled = disabled;
	} else if (disabled) {
		element.ajaxEventsOnclick = element.onclick;
		element.onclick = function() { return false; };
	} else {
		element.onclick = element.ajaxEventsOnclick;
	}
}
