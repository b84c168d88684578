<agenda>
  <datos total="2" categoria="Música">
    <actividad><id>5001</id><titulo>Orquesta Sinfónica de Navarra</titulo><fechafin>31/12/2026</fechafin><lugarcelebracion>Baluarte</lugarcelebracion></actividad>
    <actividad><id>5002</id><titulo>Coro en la Catedral</titulo><fechafin>24/12/2026</fechafin><lugarcelebracion>Catedral</lugarcelebracion></actividad>
  </datos>
  <datos total="1" categoria="Teatro">
    <actividad><id>5003</id><titulo>Teatro en Gayarre</titulo><fechafin>20/12/2026</fechafin><lugarcelebracion>Teatro Gayarre</lugarcelebracion></actividad>
  </datos>
</agenda>
