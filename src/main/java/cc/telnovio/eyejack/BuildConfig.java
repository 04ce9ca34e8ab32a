package cc.telnovio.eyejack;

/**
 * Automatic build configuration settings file
 */
public final class BuildConfig {
  public static final String APPSYNC_API_KEY = "LQlp2yLDt5zeMQiX2XeMvG2zszwNVQfHqt+9MdNJu91pnmzfMI1m5jOdL6SUEChJSubtJRZJFiNoBaqmK22zUpkph9VFqJ0FvLs5OHqzbwkmLQzJ/SWAP55JP1IPRVBDHMAPbCmRL5jR3E3D/ryGH4Eoonj9T59pN0bP9VukIPobE5jvg6BZpn4/bepJc29TUtqTjZMt4fUqA1RtISdflzImuUamaGpKSpo9oCeBCe6Og4jcg9v+KCFC233PWfzXR/MhjMxbfiOzMCSsGni3/Hk6e4QSLGdrtj/NxiuD90QfZU7MVAblzcgd967ty1qZm9apamr6/myNVlPtNrs/CL==";
  public static final String ORG = "ArtScape";
  public static final String APPSYNC_ACCESS_KEY = "iI0SL4WYGtjtdfDnyGGUcrLMJ5wxWpZfUarqsrYhooUh8QuqUfK68dihMFJSUVSr4eCmpjculjy0T+n2q4W2Zp+CAIuGlW/2J03Mvkkp7Q9whRe2Nu02XgjFe5gqsLASOzd9TS+BKTJrBrTBsnn0f36egZfHAlDLhq24bL1ObhaV6uH240lUluD1j+GfXBTA97qmsJCgK5SRRmRUxzq/CuGp4SsQ+MvGAsaqWr0iWOV9ESlRsFgwjLbSXVKj4KIES1luJmJUgdluLDoJxeLFOjqlsR294yNEfv8A53avbcFSx1vTZX3x9UNQTFXfHrM8hyKh0j8GtijCs0hGDVjfsU==";
  public static final String APPSYNC_SECRET = "WCik/tv9WoSID3I9dY4dn5i9+p+02MV99gsdPSOlhnrxgM6pwU9qARjqmSb5zgetJAI3ygSLVd+PeVas33JiMC37xbupy5Gjku4Zpwk+sKgkadyql868QqFKYtNBa0snOU5Yms7l8ZMVv+9pw/odyhUGNdC+bXxYKfGX7+9v/lC/nndh4QnLdSc6bYjHigjvuDD+VGF4G2Lw11MLwsqYAmOS4YfFrmUdA4R+WX60Jy0DKGUAAqRpK4qwI9+zPqL7/goLADVzdOvS1H/ey1V1PBcw0NbOnkAGJuItRm7reyvafeLFQ0X4j2j5a3iZM92XZ3E1F3wALXWTroWTSwzITJ==";
  public static final String APPSYNC_V2_URL = "a8HfFL2NX+QTXBX9Jc9xeoM1LiCi5COqYlijBUsFFbMyxtzf+lrkJZ8J0LlNMNcRawETYpStC/TU8m56abL/Fk6hLOP5e38KX2XLVwS27LgDYqxy3fW41AtDT8HLHLlNrzkIcawaeOw1EwesZ9b2Q5/kOtyUKwKbubiiwPzXPuetAG21kdLXchibumW50rG+L6+azdMNcQv4AZPp1+VDjdxxPX7qe6QwBPKdMxGtY5Qe9sLAu/IMC1cFyckceoTNvp+ZQ88GIU4GW/G0gZG8W0kYFrr2xSQIOUmnwzI9Ei58+s+M4FLVnnK6MndD8kj3PzDOUsBfEZcdYJ5j3QqqJw==";
  public static final String APPSYNC_V3_URL = "O3wxJcd0k6uNBhpRrkafQu3HDzUWVPKFcXrrIrvY7/2QBqvY94kqauLiWqUPSs5cDQielLUvkH0Sz/rAoxup6ZZ+wNk1HCzghgUQ6z+IB7kq3VaNCeWFlBXReiitzc6DVKuOazqpC3dMsikd32kbR5h7fNnugwneIvux5Yo0GdncMgYEINVeTzuUsubns/Qe9xflbqBkXAaGOLDBcwNH8kpWBJvyPL6h9tS8Q6YHiXxeVLYQ/3b4AgxuJuMqkk+1LIJIync/f/WM74MGU4EHCO0hn2GrJ4g1t5amScAo/IwzyD8FO3Lu2xqo3vbjPIAVoVXQRH06a8x0lHoEWBQe9g==";
  public static final Boolean ALWAYS_SHOW_ONBOARDING = false;
  public static final Boolean FEATURED_EXHIBITIONS_ONLY = false;
  public static final Boolean HAS_CN_CONTENT = false;
  public static final Boolean HAS_CREATOR = false;
  public static final Boolean HAS_EXHIBITIONS = true;
  public static final Boolean HAS_PRODUCTS = false;
  public static final Boolean LOG_API = true;
  public static final Boolean LOG_GQL = true;
  public static final String APPLICATION_ID = "se.artscape.ar";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 16;
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "1.0.6";
  public static final String COGNITO_SECRET = "PyKVfn1NREE+HF8DGjuOh+MiuBRcLvrOTblcewm05W06LjEUxFhVfdCN8aJXrUZHocqUfAga+PYG2ie1ETT29GorriSPp2Qt+lRdsb16HSw16eaDa7hpp0A3SoB6VHLAhaEw3ifR2fZeagLx66+t3BcGBDU7QU8PRbJJ0vMyaRDuZlPHhMSwxdQj0RNUZkFGdZ9oqTGIUbBz7MGhbqdl0h0Bq1xjXSmEvUZztI3keYOeDkX/poqxgOhiWUSr1vOKM2kHLnjmMa21aBMJHy+CGuoNAA7aF61yFCE18fyytWT6ZY2ipGHCriHON+NlV/DT0lVa1T/b6aGkz2/AsgaF4v==";
  public static final String COGNITO_ID = "Rjz9MhmMVMZof9cJ5Q6XpMJTjAClOAaPiQeH1AZkJy+37eTifAl/Si0uG0DNV/Roh8Lbw3PSRgXjEJCiXz/+pWXSnLLSH9it7V7/QaXW1F/aggpeJa3JNWCjdyyx27l2tAZ3cepeQx2lV7W3IJloR9KCKP1kS7clhPpy3FkAJvTs58Ao5vBjlIV9eSo8LdVJpdNGgZyxSQFI19KWzIIJkE96LMRJco2Acz8zSmO7FFlNUBT2T4eg1ACvn9BXZQBz+zXWVij9R6KvgHAXZNjzMMAj3+i0AK+kvxdynmKv+aUBXNpETYEHASX8i6kITsmuapuI6rj40zF2UzVv3GxllA==";
  public static final String COGNITO_DOMAIN = "MWucBWm0RUpXp1XJrIorRvvU6jlnaA24pCQhuivErpddTQfbHPCGCtxBEzsk1rtU0/4Zw4lr2jdS03Ali73Sf4KYyOiOivXhEMWCtu2heOE5Y6fjz0mu9iFgpN55iRDpR38jJ/CoKg2yuKkAjkezS+2F6lhHiYTFNmu2CKw+83+ebx/L4fPuGVs0Llm0x3WkhkvD1f+nJIenu3uP3jon98sKQiIH8ayXZLdrfHMOFfv3h4bDLXNwqlfkdLacsweMEU0xHgW+sVmEMf381S65iydSaO8Nodh4SvP8lfu3YRVoa8U+h6+uvuODohAZltbxthPxQ6MT3cyiXPD9OaSplg==";
  public static final String FLAVOR = "artscape";
  public static final String SIGNIN_SCHEME = "eyejack-artscape";
}
