package com.coloros.map.cityvoice;
